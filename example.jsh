import org.zenvidex.mobile.*;
var link = Mobile.encodeProfile(new Admin("{\"listen\":\"127.0.0.1:0\"}").install("{}"));
System.out.println(link + "\n" + Mobile.decodeLink(link));
/exit
