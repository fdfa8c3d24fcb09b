package mobile

import (
	"encoding/base64"
	"encoding/json"
	"fmt"
	"strings"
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
