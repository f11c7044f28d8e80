#!/usr/bin/env python3
"""Stand-in for the IPTV portal (GET player_api.php, accounts in users.json) and the billing server
(POST includes/api.php, GetClientsProducts, services in services.json), which can't be had here.
Usage: python3 stubs/server.py [port]   (0 takes a free port; the port is printed)"""
import json, os, sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qsl, urlparse


def load(name):
    with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), name)) as f:
        return json.load(f)


class Handler(BaseHTTPRequestHandler):
    def answer(self, body):
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.end_headers()
        self.wfile.write(json.dumps(body).encode())

    def do_GET(self):
        q, users = dict(parse_qsl(urlparse(self.path).query)), load("users.json")
        if q.get("username") in users and users[q["username"]] == q.get("password"):
            self.answer({"user_info": {"username": q["username"], "auth": 1},
                         "server_info": {"url": self.headers.get("Host", "").split(":")[0]}})
        else:
            self.answer({"user_info": {"auth": 0}})

    def do_POST(self):
        q = dict(parse_qsl(self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()))
        services = load("services.json").get(q.get("clientid"))
        if q.get("action") != "GetClientsProducts" or services is None:
            self.answer({"result": "error", "message": "Client Not Found"})
        else:
            self.answer({"result": "success", "products": {"product": services}})


server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
print(server.server_address[1], flush=True)
server.serve_forever()
