package mobile

import (
	"crypto/rand"
	"crypto/sha256"
	"encoding/base64"
	"encoding/hex"
	"encoding/json"
	"fmt"
	"net"
	"os"
	"strings"
	"sync/atomic"
	"time"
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

type Session struct {
	tag    string
	conn   net.Conn
	peers  atomic.Int64
	answer chan bool
	tun    atomic.Pointer[os.File]
}

func NewSession(secretHex, endpointID string) (*Session, error) {
	secret, err := hex.DecodeString(secretHex)
	if err != nil || len(secret) != 32 {
		return nil, fmt.Errorf("secret is not 64 hex digits")
	}
	conn, err := net.Dial("udp", endpointID)
	if err != nil {
		return nil, err
	}
	s := &Session{tag: tag(secret), conn: conn, answer: make(chan bool, 1)}
	go s.read()
	return s, nil
}

func (s *Session) read() {
	buf := make([]byte, 65536)
	for {
		n, err := s.conn.Read(buf)
		if err != nil {
			return
		} else if n < 10 || string(buf[:8]) != s.tag {
			continue
		}
		if buf[8] == 0 {
			s.peers.Store(int64(buf[9]))
			select {
			case s.answer <- true:
			default:
			}
		} else if tun := s.tun.Load(); tun != nil {
			tun.Write(buf[9:n])
		}
	}
}

func (s *Session) Address() string {
	return s.conn.LocalAddr().String()
}

func (s *Session) Probe() error {
	s.conn.Write([]byte(s.tag + "\x00"))
	select {
	case <-s.answer:
		return nil
	case <-time.After(2 * time.Second):
		return fmt.Errorf("no answer from %s", s.conn.RemoteAddr())
	}
}

func (s *Session) WaitPeers() error {
	for end := time.Now().Add(30 * time.Second); time.Now().Before(end); time.Sleep(time.Second) {
		if s.Probe() == nil && s.peers.Load() > 0 {
			return nil
		}
	}
	return fmt.Errorf("no peers")
}

func (s *Session) StartTun(fd int64) error {
	if fd < 0 {
		return fmt.Errorf("negative tun fd")
	}
	tun := os.NewFile(uintptr(fd), "tun")
	s.tun.Store(tun)
	go func() {
		buf := make([]byte, 65536)
		for n, err := tun.Read(buf); err == nil; n, err = tun.Read(buf) {
			s.conn.Write([]byte(s.tag + "\x01" + string(buf[:n])))
		}
	}()
	return nil
}

func (s *Session) Diagnostics() string {
	return fmt.Sprintf("endpoint %s, address %s, peers %d", s.conn.RemoteAddr(), s.Address(), s.peers.Load())
}

func (s *Session) Close() {
	s.conn.Close()
	if tun := s.tun.Load(); tun != nil {
		tun.Close()
	}
}
