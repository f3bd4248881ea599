"""Stand-in for the help-center server that the library talks to; the real server cannot be had.

python3 stubs/helpcenter_server.py PORT DATA.json
FAQ sections and items come from DATA.json ({"_FaqSection": [...], "_FaqItem": [...]}); issues and
their messages are kept in memory. Every request must carry the X-LAS-Application-Id header.
A support reply: POST /messages/add {"issueId": ..., "content": ..., "fromSelf": false}.
"""
import json
import sys
import uuid
from datetime import datetime, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse


def now():
    return datetime.now(timezone.utc).strftime('%Y-%m-%dT%H:%M:%S.%f')[:-3] + 'Z'


def millis(date):
    return int(datetime.strptime(date, '%Y-%m-%dT%H:%M:%S.%f%z').timestamp() * 1000)


def matches(obj, where):
    return all(obj.get(k) == v or (isinstance(obj.get(k), list) and v in obj[k]) for k, v in where.items())


class HttpError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        self.answer(None)

    def do_POST(self):
        try:
            body = json.loads(self.rfile.read(int(self.headers.get('Content-Length', 0))) or b'null')
        except ValueError:
            body = None
        self.answer(body)

    def answer(self, body):
        url = urlparse(self.path)
        try:
            if not self.headers.get('X-LAS-Application-Id'):
                raise HttpError(401, 'no application id')
            route = ROUTES.get((self.command, url.path))
            if route is None or (self.command == 'POST' and not isinstance(body, dict)):
                raise HttpError(400, 'bad request: %s %s' % (self.command, url.path))
            status, result = 200, route(body if body is not None else parse_qs(url.query))
        except HttpError as e:
            status, result = e.status, {'code': e.status, 'error': str(e)}
        data = json.dumps(result).encode()
        self.send_response(status)
        self.send_header('Content-Type', 'application/json')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)


def finder(class_name):
    def find(body):
        found = [o for o in STORE[class_name] if matches(o, body.get('where', {}))]
        since = body.get('lastUpdateTime')
        if since is not None:
            found = [dict(o, msgs=[m for m in o.get('msgs', []) if millis(m['createdAt']) >= since]) for o in found]
        return {'results': found}
    return find


def search(params):
    keyword = params.get('keyword', [''])[0].lower()
    lang = params.get('langCode', [''])[0]
    return {'results': [i for i in STORE['_FaqItem'] if i.get('langCode') == lang
                        and (keyword in i.get('title', '').lower() or keyword in i.get('content', '').lower())]}


def issue(object_id):
    for o in STORE['_Issue']:
        if o['objectId'] == object_id:
            return o
    raise HttpError(404, 'issue not found: %s' % object_id)


def save_issue(body):
    stamp = now()
    if 'objectId' in body:
        saved = issue(body['objectId'])
        saved.update({k: v for k, v in body.items() if k != 'msgs'})
    else:
        saved = dict(body, objectId=uuid.uuid4().hex, createdAt=stamp, msgs=[])
        STORE['_Issue'].append(saved)
    saved['updatedAt'] = stamp
    return {k: saved[k] for k in ('objectId', 'createdAt', 'updatedAt')}


def add_message(body):
    target = issue(body.get('issueId'))
    stamp = now()
    message = {'objectId': uuid.uuid4().hex, 'content': body.get('content'), 'createdAt': stamp,
               'fromSelf': body.get('fromSelf', True)}
    target.setdefault('msgs', []).append(message)
    target['updatedAt'] = stamp
    return {'objectId': message['objectId'], 'createdAt': stamp, 'updatedAt': stamp}


ROUTES = {
    ('POST', '/faq/sections/find'): finder('_FaqSection'),
    ('POST', '/faq/items/find'): finder('_FaqItem'),
    ('GET', '/faq/items/search'): search,
    ('POST', '/issues/find'): finder('_Issue'),
    ('POST', '/issues/save'): save_issue,
    ('POST', '/messages/add'): add_message,
}

if __name__ == '__main__':
    with open(sys.argv[2]) as f:
        STORE = json.load(f)
    STORE['_Issue'] = []
    ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler).serve_forever()
