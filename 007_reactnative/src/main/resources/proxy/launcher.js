// Debugger proxy: connects to the React Native packager on --port as its debugger, keeps the app's sources it is
// sent under --sourcesStoragePath and runs them here, where Node's debugger sees them.
'use strict';
const http = require('http'), crypto = require('crypto'), fs = require('fs'), path = require('path'), vm = require('vm');
const args = Object.fromEntries(process.argv.slice(2).map(arg => arg.replace(/^--/, '').split(/=(.*)/s)));
const port = Number(args.port || 8081), storage = args.sourcesStoragePath || '.';
const trace = process.env.RN_LOG_LEVEL === 'Trace' ? console.log : () => {};
let socket, context;

function send(text, opcode = 1) {
  const payload = Buffer.from(text), n = payload.length, mask = crypto.randomBytes(4), head = Buffer.alloc(n < 126 ? 2 : n < 65536 ? 4 : 10);
  head[0] = 0x80 | opcode;
  head[1] = n < 126 ? 0x80 | n : n < 65536 ? 0xfe : 0xff;
  if (n >= 65536) head.writeBigUInt64BE(BigInt(n), 2); else if (n >= 126) head.writeUInt16BE(n, 2);
  socket.write(Buffer.concat([head, mask, payload.map((b, i) => b ^ mask[i & 3])]));
}

function handle(message) {
  trace('packager:', message.method);
  const reply = answer => send(JSON.stringify({replyID: message.id, ...answer}));
  try {
    if (message.method === 'prepareJSRuntime') {
      context = vm.createContext({console, setTimeout, clearTimeout, setInterval, clearInterval, setImmediate});
      context.global = context.self = context;
      reply({});
    } else if (message.method === 'executeApplicationScript') {
      for (const key in message.inject) context[key] = JSON.parse(message.inject[key]);
      const file = path.resolve(storage, path.basename(new URL(message.url).pathname));
      http.get(message.url, res => res.pipe(fs.createWriteStream(file)).on('finish', () => {
        try { vm.runInContext(fs.readFileSync(file, 'utf8'), context, {filename: file}); console.log(`Running ${file}`); reply({}); } catch (e) { reply({error: String(e)}); }
      })).on('error', e => reply({error: String(e)}));
    } else if (message.method && message.method !== '$disconnected') {
      const bridge = context.__fbBatchedBridge;
      reply({result: JSON.stringify(bridge[message.method].apply(bridge, message.arguments))});
    }
  } catch (e) {
    reply({error: String(e)});
  }
}

const fail = reason => { console.error(`Cannot connect to the packager on port ${port}: ${reason}`); process.exit(1); };
http.get({port, path: '/debugger-proxy?role=debugger&name=launcher', headers: {Connection: 'Upgrade', Upgrade: 'websocket',
  'Sec-WebSocket-Version': '13', 'Sec-WebSocket-Key': crypto.randomBytes(16).toString('base64')}})
  .on('error', e => fail(e.message)).on('response', res => fail(`HTTP ${res.statusCode}`))
  .on('upgrade', (res, upgraded, head) => {
    console.log(`Connected to the packager on port ${port} as its debugger`);
    let buffer = Buffer.alloc(0), parts = [];
    socket = upgraded;
    socket.unshift(head);
    socket.on('close', () => { console.log('Disconnected from the packager'); process.exit(0); });
    socket.on('data', data => {
      for (buffer = Buffer.concat([buffer, data]); buffer.length >= 2;) {
        let n = buffer[1] & 127, offset = n === 126 ? 4 : n === 127 ? 10 : 2;
        if (buffer.length < offset) return;
        if (offset > 2) n = offset === 4 ? buffer.readUInt16BE(2) : Number(buffer.readBigUInt64BE(2));
        if (buffer.length < offset + n) return;
        const opcode = buffer[0] & 15, fin = buffer[0] & 0x80, payload = buffer.subarray(offset, offset + n);
        buffer = buffer.subarray(offset + n);
        if (opcode === 8) socket.end();
        else if (opcode === 9) send(payload, 10);
        else if (opcode < 3 && parts.push(payload) && fin) handle(JSON.parse(Buffer.concat(parts.splice(0)).toString()));
      }
    });
  });
