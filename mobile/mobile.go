package mobile

import (
	"crypto/rand"
	"crypto/sha256"
	"encoding/base64"
	"encoding/hex"
	"encoding/json"
	"fmt"
	"net"
	"strings"
	"sync/atomic"
)

const scheme = "zenvidex://"

func EncodeProfile(profileJSON string) (string, error) {
	if !json.Valid([]byte(profileJSON)) {
		return "", fmt.Errorf("profile is not JSON")
	}
	return scheme + base64.RawURLEncoding.EncodeToString([]byte(profileJSON)), nil
}

func DecodeLink(link string) (string, error) {
	rest, ok := strings.CutPrefix(link, scheme)
	b, err := base64.RawURLEncoding.DecodeString(rest)
	if !ok || err != nil || !json.Valid(b) {
		return "", fmt.Errorf("not a profile link")
	}
	return string(b), nil
}

func tag(secret []byte) string {
	sum := sha256.Sum256(secret)
	return string(sum[:8])
}

type Admin struct {
	listen, tag string
	conn        net.PacketConn
	peers       atomic.Int64
}

func NewAdmin(configJSON string) (*Admin, error) {
	var c struct{ Listen string }
	err := json.Unmarshal([]byte(configJSON), &c)
	return &Admin{listen: c.Listen}, err
}

func (a *Admin) Install(options string) (string, error) {
	var profile map[string]any
	err := json.Unmarshal([]byte(options), &profile)
	if err == nil {
		a.conn, err = net.ListenPacket("udp", a.listen)
	}
	if err != nil {
		return "", err
	}
	secret := make([]byte, 32)
	rand.Read(secret)
	a.tag = tag(secret)
	profile["secret"], profile["endpoint"] = hex.EncodeToString(secret), a.conn.LocalAddr().String()
	go a.relay(a.conn)
	b, err := json.Marshal(profile)
	return string(b), err
}

func (a *Admin) relay(conn net.PacketConn) {
	buf := make([]byte, 65536)
	peers := map[string]net.Addr{}
	for {
		n, from, err := conn.ReadFrom(buf)
		if err != nil {
			return
		} else if n < 9 || string(buf[:8]) != a.tag {
			continue
		}
		peers[from.String()] = from
		a.peers.Store(int64(len(peers)))
		if buf[8] == 0 {
			conn.WriteTo(append([]byte(a.tag), 0, byte(len(peers)-1)), from)
		}
		for key, peer := range peers {
			if buf[8] == 1 && key != from.String() {
				conn.WriteTo(buf[:n], peer)
			}
		}
	}
}

func (a *Admin) Fingerprint() (string, error) {
	if a.conn == nil {
		return "", fmt.Errorf("not installed")
	}
	return hex.EncodeToString([]byte(a.tag)), nil
}

func (a *Admin) Status() string {
	if a.conn == nil {
		return "not installed"
	}
	return fmt.Sprintf("serving %s to %d peers", a.conn.LocalAddr(), a.peers.Load())
}

func (a *Admin) Close() {
	if a.conn != nil {
		a.conn.Close()
	}
}
