// Local stand-in for the hosted Parse service (parse.com), which is gone: it hands on to the
// npm package parse-server, which keeps its data in PostgreSQL. Start it with ./start.
// The app reaches it at http://localhost:1337/parse/ (manifest meta-data com.parse.SERVER_URL).
// Log to stdout only (start sends it to server.log), no ./logs folder.
process.env.PARSE_SERVER_LOGS_FOLDER = process.env.PARSE_SERVER_LOGS_FOLDER || 'null';
const { ParseServer } = require('parse-server');

const port = Number(process.env.PORT || 1337);

// The Facebook sign-in stand-in sends authData {id, access_token}: accept any that has an id,
// without asking Facebook.
const facebook = {
  validateAppId: () => Promise.resolve(),
  validateAuthData: (authData) =>
    authData && typeof authData.id === 'string' && authData.id !== ''
      ? Promise.resolve()
      : Promise.reject(new Error('Facebook authData needs an id')),
};

ParseServer.startApp({
  appId: 'YOUR_PARSE_APPLICATION_ID',
  clientKey: 'YOUR_PARSE_CLIENT_KEY',
  masterKey: process.env.PARSE_MASTER_KEY || 'safetyplan-local-master-key',
  databaseURI:
    process.env.PARSE_DATABASE_URI || 'postgres://safetyplan:safetyplan@localhost:5432/safetyplan',
  port,
  mountPath: '/parse',
  serverURL: `http://localhost:${port}/parse`,
  allowClientClassCreation: true,
  auth: { facebook },
}).catch((e) => {
  console.error(e);
  process.exit(1);
});
