module zenvidex

go 1.26.8

require golang.org/x/mobile v0.0.0-20261011034528-197770444867
