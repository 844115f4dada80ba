// Stand-in for the Facebook Graph API's test-user calls, used by qautils' tests in place of the
// real service, which is never called. Users are kept in memory; every answer is computed from
// the request. Start: node stubs/graph-api-standin.js [port]   (default 8089, on 127.0.0.1)
const http = require('http');
const crypto = require('crypto');

const port = Number(process.argv[2] || 8089);
const users = new Map(); // user id -> { appId, id, access_token, login_url, email, password }
let nextId = 1000;

function send(res, status, body) {
    res.writeHead(status, { 'Content-Type': 'application/json' });
    res.end(JSON.stringify(body));
}

function error(res, status, message) {
    send(res, status, { error: { message, type: 'GraphMethodException' } });
}

const server = http.createServer((req, res) => {
    let raw = '';
    req.on('data', chunk => raw += chunk);
    req.on('end', () => {
        const url = new URL(req.url, 'http://localhost');
        const parts = url.pathname.split('/').filter(p => p);
        const q = url.searchParams;

        if (req.method === 'GET' && url.pathname === '/oauth/access_token') {
            if (!q.get('client_id') || !q.get('client_secret') || q.get('grant_type') !== 'client_credentials') {
                return error(res, 400, 'client_id, client_secret and grant_type=client_credentials are required');
            }
            return send(res, 200, { access_token: q.get('client_id') + '|' + crypto.randomBytes(12).toString('hex'), token_type: 'bearer' });
        }
        if (!q.get('access_token')) {
            return error(res, 400, 'An access token is required to request this resource.');
        }
        if (parts.length === 4 && parts[2] === 'accounts' && parts[3] === 'test-users') {
            const appId = parts[1];
            if (req.method === 'POST') {
                let config;
                try {
                    config = raw ? JSON.parse(raw) : {};
                } catch (e) {
                    return error(res, 400, 'Invalid JSON body');
                }
                const id = String(nextId++);
                const user = {
                    appId, id, installed: config.installed !== false, permissions: config.permissions || '',
                    access_token: crypto.randomBytes(16).toString('hex'),
                    login_url: 'http://localhost:' + port + '/login/' + id,
                    email: 'test_user_' + id + '@tfbnw.test', password: crypto.randomBytes(6).toString('hex')
                };
                users.set(id, user);
                return send(res, 200, { id, access_token: user.access_token, login_url: user.login_url, email: user.email, password: user.password });
            }
            if (req.method === 'GET') {
                const data = [...users.values()].filter(u => u.appId === appId)
                    .map(u => ({ id: u.id, access_token: u.access_token, login_url: u.login_url }));
                return send(res, 200, { data });
            }
        }
        if (req.method === 'DELETE' && parts.length === 2) {
            if (!users.delete(parts[1])) {
                return error(res, 404, 'Unknown test user ' + parts[1]);
            }
            return send(res, 200, { success: true });
        }
        error(res, 404, 'Unknown path ' + url.pathname);
    });
});

server.listen(port, '127.0.0.1', () => console.log('Graph API stand-in listening on ' + port));
