"""Stand-in for the app server and the YouTube GData feed, used by the example and the tests.

It serves the data files in the folder given on the command line:

    python3 stubs/server.py PORT DATA_DIR

and listens on 127.0.0.1:PORT until killed. "{base}" inside the data is replaced by
"http://<Host header of the request>" in every answer. Push registrations are kept in
DATA_DIR/registrations.json.
"""
import json
import os
import re
import sys
import threading
import traceback
from datetime import datetime, timedelta, timezone
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlsplit

OK, NOT_FOUND, BAD_CREDENTIALS, BAD_REQUEST = 1, 2, 3, 4
PAGE_SIZE = 25
INTERNAL_KEYS = ('updated_at', 'deleted', 'start_in_hours')
DATA_DIR = '.'
registrations_lock = threading.Lock()


class ServiceError(Exception):
    def __init__(self, code):
        super().__init__(code)
        self.code = code


def load(*parts):
    with open(os.path.join(DATA_DIR, *parts), encoding='utf-8') as f:
        return json.load(f)


def utc_now():
    return datetime.now(timezone.utc).replace(microsecond=0)


def format_time(moment):
    return moment.strftime('%Y-%m-%dT%H:%M:%SZ')


def parse_time(text):
    try:
        moment = datetime.fromisoformat(text.replace('Z', '+00:00'))
    except ValueError:
        raise ServiceError(BAD_REQUEST)
    if moment.tzinfo is None:
        moment = moment.replace(tzinfo=timezone.utc)
    return moment


def int_param(params, name, default=None):
    value = params.get(name, '')
    if value == '' and default is not None:
        return default
    try:
        return int(value)
    except ValueError:
        raise ServiceError(BAD_REQUEST)


# ---- app server: common services ----

def find_app(code):
    for app in load('apps.json'):
        if str(app['app_code']) == str(code):
            return app
    raise ServiceError(NOT_FOUND)


def summaries(apps):
    keys = ('app_code', 'title', 'icon_url')
    return {'app_description_summary_list': [{k: app[k] for k in keys} for app in apps]}


def user_summaries(user):
    return summaries([find_app(code) for code in user['apps']])


def app_description(params, code):
    return find_app(code)


def app_version(params, code):
    return {'version': find_app(code)['version']}


def search(params):
    query = params.get('query_string', '').lower()
    return summaries([app for app in load('apps.json') if query in app['title'].lower()])


def login(params):
    email, password = params.get('email', ''), params.get('password')
    if not email or password is None:
        raise ServiceError(BAD_REQUEST)
    for user in load('users.json'):
        if user['email'].lower() == email.lower() and user['password'] == password:
            return user
    raise ServiceError(BAD_CREDENTIALS)


def authenticate(params):
    user = login(params)
    return {'user_id': user['user_id'], 'email': user['email']}


def authenticate2(params):
    user = login(params)
    return {'user_id': user['user_id'], 'email': user['email'], 'code': user['code']}


def find_user(params, keys):
    sent = {k: params[k] for k in keys if params.get(k)}
    if sent:
        for user in load('users.json'):
            if all(str(user[k]).lower() == v.lower() for k, v in sent.items()):
                return user
    raise ServiceError(NOT_FOUND)


def user_apps(params):
    if not (params.get('user_id') and params.get('email')):
        raise ServiceError(NOT_FOUND)
    return user_summaries(find_user(params, ('user_id', 'email')))


def user_apps2(params):
    return user_summaries(find_user(params, ('user_id', 'email', 'code')))


def android_device_info(params):
    registration_id = params.get('registration_id', '')
    if not registration_id or not params.get('app_code'):
        raise ServiceError(BAD_REQUEST)
    app_code = find_app(int_param(params, 'app_code'))['app_code']
    entry = {'app_code': app_code, 'registration_id': registration_id,
             'device_id': params.get('device_id', '')}
    path = os.path.join(DATA_DIR, 'registrations.json')
    with registrations_lock:
        registrations = load('registrations.json') if os.path.exists(path) else []
        registrations = [r for r in registrations
                         if (r['app_code'], r['device_id']) != (app_code, entry['device_id'])]
        registrations.append(entry)
        with open(path + '.tmp', 'w', encoding='utf-8') as f:
            json.dump(registrations, f, indent=1)
        os.replace(path + '.tmp', path)
    sys.stderr.write('registered push device: %s\n' % json.dumps(entry))
    return {}


# ---- app server: module data services ----

def load_module(module_id, key):
    if not os.path.isfile(os.path.join(DATA_DIR, 'modules', module_id + '.json')):
        raise ServiceError(NOT_FOUND)
    module = load('modules', module_id + '.json')
    if key not in module:
        raise ServiceError(NOT_FOUND)
    return module


def download_type(params, data_version):
    current = int_param(params, 'current_data_version')
    if current == data_version:
        return 'NONE'
    if current == 0 or not params.get('last_updated_at'):
        return 'FULL'
    return 'INCREMENTAL'


def module_version(params, module_id):
    module = load_module(module_id, 'rows')
    return {'current_timestamp': format_time(utc_now()), 'data_version': module['data_version'],
            'download_type': download_type(params, module['data_version'])}


def public_item(item, incremental_type, now):
    result = {k: v for k, v in item.items() if k not in INTERNAL_KEYS}
    if 'start_in_hours' in item:
        midnight = now.replace(hour=0, minute=0, second=0)
        result['start_date'] = format_time(midnight + timedelta(hours=item['start_in_hours']))
    result['incremental_type'] = incremental_type
    return result


def module_data(params, module_id):
    module = load_module(module_id, 'rows')
    offset = int_param(params, 'offset', 0)
    if offset < 0:
        raise ServiceError(BAD_REQUEST)
    now = utc_now()
    items = [dict(zip(module['fields'], row)) for row in module['rows']]
    if params.get('download_type') == 'INCREMENTAL':
        since = parse_time(params.get('last_updated_at', ''))
        default_updated_at = module.get('updated_at', '')
        selection = [(item, 'DELETE' if item.get('deleted') else 'UPDATE') for item in items
                     if parse_time(item.get('updated_at', default_updated_at)) > since]
    else:
        selection = [(item, 'INSERT') for item in items if not item.get('deleted')]
    page = [public_item(item, kind, now) for item, kind in selection[offset:offset + PAGE_SIZE]]
    return {'current_timestamp': format_time(now), 'data_version': module['data_version'],
            'total_items': len(selection), 'items': page}


def module_html(params, module_id):
    module = load_module(module_id, 'contents')
    contents = module['contents']
    language = params.get('language', '')[:2].lower()
    return {'data_version': module['data_version'],
            'contents': contents.get(language, contents['en'])}


SERVICES = [
    ('GET', r'/services/common/app_description/(\d+)', app_description),
    ('GET', r'/services/common/app_version/(\d+)', app_version),
    ('GET', r'/services/common/search', search),
    ('POST', r'/services/common/authenticate', authenticate),
    ('POST', r'/services/common/authenticate2', authenticate2),
    ('GET', r'/services/common/user_apps', user_apps),
    ('GET', r'/services/common/user_apps2', user_apps2),
    ('POST', r'/services/notifications/android_device_info', android_device_info),
    ('GET', r'/services/modules/(\d+)/version', module_version),
    ('GET', r'/services/modules/(\d+)/data', module_data),
    ('GET', r'/services/modules/(\d+)/html', module_html),
]


# ---- YouTube GData feed ----

def gdata_entry(video, author, videos_file):
    video_id, title, seconds, day = video
    updated = datetime.strptime(day, '%Y-%m-%d') + timedelta(days=1)
    return {
        'title': {'$t': title},
        'published': {'$t': day + 'T10:15:30.000Z'},
        'updated': {'$t': updated.strftime('%Y-%m-%d') + 'T10:15:30.000Z'},
        'link': [{'rel': 'alternate',
                  'href': 'http://www.youtube.com/watch?v=%s&feature=youtube_gdata' % video_id}],
        'content': {'$t': '%s, a video by %s.' % (title, author)},
        'author': [{'name': {'$t': author}}],
        'media$group': {
            'media$thumbnail': [
                {'url': videos_file['thumbnail_small'], 'width': 120, 'height': 90},
                {'url': videos_file['thumbnail_big'], 'width': 480, 'height': 360}],
            'yt$duration': {'seconds': str(seconds)}}}


def gdata_feed(kind, name, params):
    videos_file = load('videos.json')
    feed = videos_file[kind].get(name)
    if feed is None:
        return 404, None
    start = params.get('start-index', '1')
    if not start.isdigit() or int(start) < 1:
        return 400, None
    start = int(start)
    page = feed['videos'][start - 1:start - 1 + PAGE_SIZE]
    return 200, {'feed': {'openSearch$totalResults': {'$t': len(feed['videos'])},
                          'entry': [gdata_entry(v, feed['author'], videos_file) for v in page]}}


# ---- HTTP ----

class Handler(BaseHTTPRequestHandler):
    def log_message(self, format, *args):
        pass

    def do_GET(self):
        self.handle_request('GET')

    def do_POST(self):
        self.handle_request('POST')

    def handle_request(self, method):
        try:
            self.route(method)
        except Exception:
            traceback.print_exc()
            self.send(500, b'server error\n', 'text/plain')

    def route(self, method):
        url = urlsplit(self.path)
        path = unquote(url.path)
        params = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        if method == 'POST':
            length = int(self.headers.get('Content-Length') or 0)
            body = self.rfile.read(length).decode('utf-8')
            params.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})

        for route_method, pattern, service in SERVICES:
            match = re.fullmatch(pattern, path)
            if match and route_method == method:
                try:
                    answer = {'code': OK, 'data': service(params, *match.groups())}
                except ServiceError as error:
                    answer = {'code': error.code, 'data': {}}
                return self.send_json(200, answer)

        match = re.fullmatch(r'/feeds/api/(?:users/([^/]+)/uploads|playlists/([^/]+))', path)
        if match and method == 'GET':
            user, playlist = match.groups()
            status, feed = gdata_feed('users' if user else 'playlists', user or playlist, params)
            if feed is None:
                return self.send(status, b'error\n', 'text/plain')
            return self.send_json(status, feed)

        match = re.fullmatch(r'/images/([\w.-]+)', path)
        file_path = match and os.path.join(DATA_DIR, 'images', match.group(1))
        if match and method == 'GET' and os.path.isfile(file_path):
            with open(file_path, 'rb') as f:
                return self.send(200, f.read(), 'image/png')

        self.send(404, b'not found\n', 'text/plain')

    def send_json(self, status, answer):
        host = self.headers.get('Host') or '%s:%d' % self.server.server_address[:2]
        text = json.dumps(answer).replace('{base}', 'http://' + host)
        self.send(status, text.encode('utf-8'), 'application/json; charset=utf-8')

    def send(self, status, body, content_type):
        self.send_response(status)
        self.send_header('Content-Type', content_type)
        self.send_header('Content-Length', str(len(body)))
        self.end_headers()
        self.wfile.write(body)


def main():
    global DATA_DIR
    if len(sys.argv) != 3:
        sys.exit('usage: python3 server.py PORT DATA_DIR')
    DATA_DIR = sys.argv[2]
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[1])), Handler)
    server.daemon_threads = True
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == '__main__':
    main()
