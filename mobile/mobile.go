// Package mobile implements the natives of the org.zenvidex.mobile binding: profile links,
// a network's endpoint (Admin) and its members' sessions (Session), which speak UDP
// datagrams of tag (8 bytes) + kind (0 hello, 1 packet) + body.
package mobile

import (
	"encoding/base64"
	"encoding/json"
	"errors"
	"strings"
)

const scheme = "zenvidex://"

func EncodeProfile(profileJSON string) (string, error) {
	if !json.Valid([]byte(profileJSON)) {
		return "", errors.New("profile is not JSON")
	}
	return scheme + base64.RawURLEncoding.EncodeToString([]byte(profileJSON)), nil
}

func DecodeLink(link string) (string, error) {
	rest, ok := strings.CutPrefix(link, scheme)
	if !ok {
		return "", errors.New("not a " + scheme + " link")
	}
	b, err := base64.RawURLEncoding.DecodeString(rest)
	if err == nil && !json.Valid(b) {
		err = errors.New("link holds no JSON")
	}
	return string(b), err
}
