import org.zenvidex.mobile.*;
var link = Mobile.encodeProfile("{\"name\":\"home\"}");
System.out.println(link + "\n" + Mobile.decodeLink(link));
/exit
