/*
 * Stand-in for the game's server: the Lanravo web service the SDK talks to. The real one is not to
 * be had here, so this small HTTP server on 127.0.0.1 takes its place for the tests and the start.
 *
 * It serves what the SDK asks of it:
 *   POST /<apiRoot>/<apiVersion>/<platformPath>/clientserve  (any prefix ending in /clientserve)
 *        one form field "req" = Base64 (standard, padded) of the UTF-8 bytes of the URL-encoded
 *        query string, as NetworkTaskManager's native CClientServeEncode writes it. The query's
 *        "path" names the NetworkTaskManager.RequestType; the answer is the JSON envelope
 *        {"success", "status", "message", "resultReferences"} with HTTP 200, or HTTP 401 when a
 *        request that needs a session has a missing or unknown authUsername/authToken.
 *   GET  .../terms  the terms of service as a short HTML text.
 *
 * Users, sessions, client properties, tournaments and balances live in memory; every answer is
 * computed from that state and the request. Its own data (the client properties and the
 * tournaments it offers, the points a new player starts with) is the constant table at the end.
 * Card, PayPal and store payments are declined unless a test's own call sets them to pay
 * (setCardPayments, setPayPalPayments, setStorePayments); stop() declines them again.
 *
 * A request type is added with one handler method and one serve(...) line in the constructor.
 */
package com.lanravo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class GameServer {

    // ------------------------------------------------------------------------------------------
    // Status codes of the envelope (the SDK's callers react to 401, 42, 4002, 301/302 and 303).

    /** The session token is missing, unknown or belongs to another user (also the HTTP status). */
    public static final int STATUS_UNAUTHORIZED = 401;
    /** Email already used by another account. */
    public static final int STATUS_EMAIL_IN_USE = 42;
    /** Username already used by another account. */
    public static final int STATUS_USERNAME_IN_USE = 43;
    /** Email not in the form name@domain.tld. */
    public static final int STATUS_EMAIL_NOT_VALID = 4002;
    /** Provider login without a token. */
    public static final int STATUS_OAUTH_ERROR = 301;
    /** Wrong username, email or password. */
    public static final int STATUS_BAD_CREDENTIALS = 1001;
    /** Device login when the device has no guest account. */
    public static final int STATUS_NO_DEVICE_ACCOUNT = 1002;
    /** A parameter the request needs is missing. */
    public static final int STATUS_MISSING_PARAMETER = 400;
    /** The path names no request this server knows. */
    public static final int STATUS_UNKNOWN_PATH = 404;

    // ------------------------------------------------------------------------------------------
    // Start, stop and the switches a test sets.

    private static GameServer running;

    private static volatile boolean cardPays;
    private static volatile boolean payPalPays;
    private static volatile boolean storePays;

    /**
     * Starts a server with fresh state on 127.0.0.1 at the given port (0 picks a free one); a
     * server this class already runs is stopped first. The payment switches are kept, so a test
     * may set them before or after starting.
     */
    public static synchronized GameServer start(int port) throws IOException {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
        GameServer server = new GameServer();
        server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.http.createContext("/", server::handle);
        // No executor: requests are answered one at a time on the server's own thread.
        server.http.start();
        running = server;
        return server;
    }

    /** Stops the running server, if any, drops its state and declines payments again. */
    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
        cardPays = false;
        payPalPays = false;
        storePays = false;
    }

    /** The running server, or null. */
    public static synchronized GameServer get() {
        return running;
    }

    /** The port the server listens on. */
    public int getPort() {
        return http.getAddress().getPort();
    }

    /** Card payments (deposits, card checks) pay when true, else are declined. */
    public static void setCardPayments(boolean pay) {
        cardPays = pay;
    }

    /** PayPal deposits pay when true, else are declined. */
    public static void setPayPalPayments(boolean pay) {
        payPalPays = pay;
    }

    /** In-app store purchases are accepted when true, else are declined. */
    public static void setStorePayments(boolean pay) {
        storePays = pay;
    }

    /** Whether CHECK_ENABLED answers that the SDK is enabled (true at start). */
    public synchronized void setLanravoEnabled(boolean enabled) {
        lanravoEnabled = enabled;
    }

    /** Whether CHECK_AUTH_PROVIDER_ENABLED answers that Google sign-in is on (false at start). */
    public synchronized void setGoogleAuthEnabled(boolean enabled) {
        googleAuthEnabled = enabled;
    }

    /** Sets a client property that CLIENT_PROPERTY sends (null removes it). */
    public synchronized void setClientProperty(String key, String value) {
        if (value == null) {
            clientProperties.remove(key);
        } else {
            clientProperties.put(key, value);
        }
    }

    /**
     * Adds a full account, as if it had signed up earlier, and returns its user id. Null email or
     * password are allowed (no email; cannot log in with a password).
     */
    public synchronized String addUser(String username, String email, String password) {
        if (findByUsername(username) != null || (email != null && findByEmail(email) != null)) {
            throw new IllegalArgumentException("username or email taken: " + username + ", " + email);
        }
        Account account = newAccount(false);
        account.username = username;
        account.email = email;
        account.password = password;
        return account.userId;
    }

    /** Sets a user's cash balance (dollars) and points balance. */
    public synchronized void setBalances(String username, double balance, int pointsBalance) {
        Account account = findByUsername(username);
        if (account == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        account.balance = balance;
        account.pointsBalance = pointsBalance;
    }

    /** The account of a username as the user JSON the server sends, or null. */
    public synchronized JSONObject getUser(String username) {
        Account account = findByUsername(username);
        return account == null ? null : account.toJson();
    }

    /** Ends every session, so that the next request needing one gets HTTP 401. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    /** The "path" of every clientserve request received, in order (for tests to check the calls). */
    public synchronized List<String> getRequestLog() {
        return new ArrayList<String>(requestLog);
    }

    // ------------------------------------------------------------------------------------------
    // State.

    private HttpServer http;
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Map<String, Boolean> needsSession = new HashMap<String, Boolean>();

    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    /** Session token → user id. */
    private final Map<String, String> sessions = new HashMap<String, String>();
    /** Device id → user id of the guest account made on that device. */
    private final Map<String, String> deviceAccounts = new HashMap<String, String>();
    private final Map<String, String> clientProperties = new LinkedHashMap<String, String>();
    private final List<JSONObject> tournaments = new ArrayList<JSONObject>();
    private final List<String> requestLog = new ArrayList<String>();
    private boolean lanravoEnabled = true;
    private boolean googleAuthEnabled;
    private int nextUserId = 1001;

    private GameServer() {
        for (String[] property : CLIENT_PROPERTIES) {
            clientProperties.put(property[0], property[1]);
        }
        long now = System.currentTimeMillis();
        for (Object[] row : TOURNAMENTS) {
            tournaments.add(tournamentJson(row, now));
        }

        serve("CLIENT_PROPERTY", false, this::clientProperty);
        serve("CHECK_ENABLED", false, this::checkEnabled);
        serve("CHECK_AUTH_PROVIDER_ENABLED", false, this::checkAuthProviderEnabled);
        serve("USER_LOGIN", false, this::userLogin);
        serve("USER_SIGN_UP", false, this::userSignUp);
        serve("USER_INFO", true, this::userInfo);
        serve("USER_UPGRADE", true, this::userUpgrade);
        serve("TOURNAMENT_INFO", true, this::tournamentInfo);
        // Registrations added by later issues go above this line.
    }

    private void serve(String path, boolean withSession, Handler handler) {
        handlers.put(path, handler);
        needsSession.put(path, withSession);
    }

    /** One request type: computes the answer from the state and the request. */
    private interface Handler {
        Reply handle(Request request) throws JSONException;
    }

    /** A decoded clientserve request: its parameters and, when it has a valid session, its user. */
    private static final class Request {
        final Map<String, String> params;
        Account user;

        Request(Map<String, String> params) {
            this.params = params;
        }

        String get(String key) {
            String value = params.get(key);
            return value == null || value.length() == 0 ? null : value;
        }

        boolean isTrue(String key) {
            return "true".equalsIgnoreCase(params.get(key));
        }
    }

    /** The envelope's fields. */
    private static final class Reply {
        final boolean success;
        final int status;
        final String message;
        final Object result;

        Reply(boolean success, int status, String message, Object result) {
            this.success = success;
            this.status = status;
            this.message = message;
            this.result = result;
        }
    }

    private static Reply ok(Object result) {
        return new Reply(true, 0, "", result);
    }

    private static Reply fail(int status, String message) {
        return new Reply(false, status, message, new JSONObject());
    }

    /** A player's account. */
    private static final class Account {
        String userId;
        String username;
        String email;
        String password;
        boolean anonymous;
        double balance;
        double lockedBalance;
        int pointsBalance;
        String firstName;
        String lastName;
        String pin;
        String ssn;
        String profilePictureUrl;

        JSONObject toJson() {
            JSONObject json = new JSONObject();
            try {
                json.put("userId", userId);
                json.put("username", username);
                json.put("balance", balance);
                json.put("lockedBalance", lockedBalance);
                json.put("pointsBalance", pointsBalance);
                json.put("email", email == null ? JSONObject.NULL : email);
                json.put("pin", pin == null ? JSONObject.NULL : pin);
                json.put("firstName", firstName == null ? JSONObject.NULL : firstName);
                json.put("lastName", lastName == null ? JSONObject.NULL : lastName);
                json.put("ssn", ssn == null ? JSONObject.NULL : ssn);
                json.put("profilePictureUrl", profilePictureUrl == null ? JSONObject.NULL : profilePictureUrl);
                json.put("billingAddress", JSONObject.NULL);
                json.put("shippingAddress", JSONObject.NULL);
                json.put("type", anonymous ? "ANONYMOUS" : "FULL");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            return json;
        }
    }

    // ------------------------------------------------------------------------------------------
    // HTTP.

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            if (path.endsWith("/clientserve") && "POST".equals(method)) {
                clientServe(exchange);
            } else if (path.endsWith("/terms") && "GET".equals(method)) {
                send(exchange, 200, "text/html; charset=utf-8", TERMS);
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "No resource " + method + " " + path);
            }
        } catch (RuntimeException | JSONException e) {
            // A fault of the stand-in itself: answer it rather than leave the client waiting.
            sendEnvelope(exchange, 500, fail(500, "Server error: " + e));
        } finally {
            exchange.close();
        }
    }

    private void clientServe(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String req = form.get("req");
        if (req == null && exchange.getRequestURI().getRawQuery() != null) {
            req = parseQuery(exchange.getRequestURI().getRawQuery()).get("req");
        }
        String query;
        try {
            query = req == null ? null
                    : new String(Base64.getDecoder().decode(req.replaceAll("\\s", "")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            query = null;
        }
        if (query == null) {
            sendEnvelope(exchange, 400, fail(STATUS_MISSING_PARAMETER, "The form field req is missing or not Base64"));
            return;
        }
        Request request = new Request(parseQuery(query));
        String requestPath = request.params.get("path");

        int httpStatus;
        Reply reply;
        synchronized (this) {
            requestLog.add(String.valueOf(requestPath));
            Handler handler = requestPath == null ? null : handlers.get(requestPath);
            if (handler == null) {
                httpStatus = 200;
                reply = fail(STATUS_UNKNOWN_PATH, "Unknown request path: " + requestPath);
            } else if (needsSession.get(requestPath) && (request.user = sessionUser(request)) == null) {
                httpStatus = 401;
                reply = fail(STATUS_UNAUTHORIZED, "Your session has expired. Please log in again.");
            } else {
                httpStatus = 200;
                reply = handler.handle(request);
            }
        }
        sendEnvelope(exchange, httpStatus, reply);
    }

    /** The user whose session token and username the request carries, or null. */
    private Account sessionUser(Request request) {
        String token = request.get("authToken");
        String username = request.get("authUsername");
        String userId = token == null ? null : sessions.get(token);
        Account account = userId == null ? null : accounts.get(userId);
        return account != null && account.username.equals(username) ? account : null;
    }

    private static void sendEnvelope(HttpExchange exchange, int httpStatus, Reply reply) throws IOException {
        JSONObject envelope = new JSONObject();
        try {
            envelope.put("success", reply.success);
            envelope.put("status", reply.status);
            envelope.put("message", reply.message == null ? "" : reply.message);
            envelope.put("resultReferences", reply.result == null ? new JSONObject() : reply.result);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        send(exchange, httpStatus, "application/json; charset=utf-8", envelope.toString());
    }

    private static void send(HttpExchange exchange, int httpStatus, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(httpStatus, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Splits a URL-encoded "k=v&k=v" string; a later repeat of a key wins. */
    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query == null) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    // ------------------------------------------------------------------------------------------
    // Accounts and sessions.

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private Account newAccount(boolean anonymous) {
        Account account = new Account();
        account.userId = String.valueOf(nextUserId++);
        account.anonymous = anonymous;
        // Guests are named after their id, which is unique; a taken name gets a suffix.
        String name = "Player" + account.userId;
        while (findByUsername(name) != null) {
            name = name + "x";
        }
        account.username = name;
        account.pointsBalance = START_POINTS;
        accounts.put(account.userId, account);
        return account;
    }

    private Account findByUsername(String username) {
        for (Account account : accounts.values()) {
            if (account.username.equalsIgnoreCase(username)) {
                return account;
            }
        }
        return null;
    }

    private Account findByEmail(String email) {
        for (Account account : accounts.values()) {
            if (account.email != null && account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    private String newSession(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, account.userId);
        return token;
    }

    private boolean cashEnabled() {
        return "true".equalsIgnoreCase(clientProperties.get("cash.enabled"));
    }

    /** The answer of a login or sign-up: the user, a new session token and the cash flag. */
    private Reply loggedIn(Account account) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("user", account.toJson());
        result.put("authToken", newSession(account));
        result.put("cashEnabled", cashEnabled());
        return ok(result);
    }

    /**
     * Checks and applies email, username and password of a sign-up or upgrade to the account
     * (other accounts than this one hold the names in use); null when all is well, else the
     * failure.
     */
    private Reply applyIdentity(Account account, String email, String username, String password) {
        if (email != null) {
            if (!EMAIL.matcher(email).matches()) {
                return fail(STATUS_EMAIL_NOT_VALID, "Please enter a valid email address.");
            }
            Account holder = findByEmail(email);
            if (holder != null && holder != account) {
                return fail(STATUS_EMAIL_IN_USE, "That email address is already in use.");
            }
        }
        if (username != null) {
            Account holder = findByUsername(username);
            if (holder != null && holder != account) {
                return fail(STATUS_USERNAME_IN_USE, "That username is already taken.");
            }
        }
        if (email != null) {
            account.email = email;
        }
        if (username != null) {
            account.username = username;
        }
        if (password != null) {
            account.password = password;
        }
        return null;
    }

    // ------------------------------------------------------------------------------------------
    // Request types.

    /** CLIENT_PROPERTY → clientProperties[{clientKey, value}]. */
    private Reply clientProperty(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> property : clientProperties.entrySet()) {
            JSONObject item = new JSONObject();
            item.put("clientKey", property.getKey());
            item.put("value", property.getValue());
            list.put(item);
        }
        return ok(new JSONObject().put("clientProperties", list));
    }

    /** CHECK_ENABLED (deviceId) → lanravoEnabled. */
    private Reply checkEnabled(Request request) throws JSONException {
        return ok(new JSONObject().put("lanravoEnabled", lanravoEnabled));
    }

    /** CHECK_AUTH_PROVIDER_ENABLED → google. */
    private Reply checkAuthProviderEnabled(Request request) throws JSONException {
        return ok(new JSONObject().put("google", googleAuthEnabled));
    }

    /**
     * USER_LOGIN → user, authToken, cashEnabled. Three forms: username or email with password;
     * provider=google with email and token (the first Google login makes a full account); and
     * with neither, the device's guest account (the one USER_SIGN_UP made for this deviceId).
     */
    private Reply userLogin(Request request) throws JSONException {
        String username = request.get("username");
        String email = request.get("email");
        String provider = request.get("provider");
        if (provider != null) {
            if (request.get("token") == null || email == null) {
                return fail(STATUS_OAUTH_ERROR, "The " + provider + " sign-in could not be verified.");
            }
            Account account = findByEmail(email);
            if (account == null) {
                account = newAccount(false);
                account.email = email;
            }
            return loggedIn(account);
        }
        // The device form is the one without any credential keys; an empty username typed in
        // the login dialog is a wrong credential, not a device login.
        if (!request.params.containsKey("username") && !request.params.containsKey("email")) {
            String deviceId = request.get("deviceId");
            String userId = deviceId == null ? null : deviceAccounts.get(deviceId);
            Account account = userId == null ? null : accounts.get(userId);
            if (account == null || !account.anonymous) {
                return fail(STATUS_NO_DEVICE_ACCOUNT, "There is no guest account for this device.");
            }
            return loggedIn(account);
        }
        Account account = username != null ? findByUsername(username) : findByEmail(email);
        String password = request.params.get("password");
        if (account == null || account.password == null || !account.password.equals(password)) {
            return fail(STATUS_BAD_CREDENTIALS, "Incorrect username or password.");
        }
        return loggedIn(account);
    }

    /**
     * USER_SIGN_UP → user, authToken, cashEnabled. Without an email it makes the automatic guest
     * account (ANONYMOUS) of the deviceId; with email (and password unless noPass, optional
     * username) a full account.
     */
    private Reply userSignUp(Request request) throws JSONException {
        String email = request.get("email");
        if (email == null) {
            Account account = newAccount(true);
            String deviceId = request.get("deviceId");
            if (deviceId != null) {
                deviceAccounts.put(deviceId, account.userId);
            }
            return loggedIn(account);
        }
        String password = request.params.get("password");
        if (password == null && !request.isTrue("noPass")) {
            return fail(STATUS_MISSING_PARAMETER, "Please enter a password.");
        }
        if (!EMAIL.matcher(email).matches()) {
            return fail(STATUS_EMAIL_NOT_VALID, "Please enter a valid email address.");
        }
        if (findByEmail(email) != null) {
            return fail(STATUS_EMAIL_IN_USE, "That email address is already in use.");
        }
        String username = request.get("username");
        if (username != null && findByUsername(username) != null) {
            return fail(STATUS_USERNAME_IN_USE, "That username is already taken.");
        }
        Account account = newAccount(false);
        applyIdentity(account, email, username, password);
        return loggedIn(account);
    }

    /** USER_INFO → user, cashEnabled. */
    private Reply userInfo(Request request) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("user", request.user.toJson());
        result.put("cashEnabled", cashEnabled());
        return ok(result);
    }

    /**
     * USER_UPGRADE → user. Turns the session's account into a full one: email (with password, or
     * noPass=true for none yet), or provider=google with email and token; an optional username.
     */
    private Reply userUpgrade(Request request) throws JSONException {
        String email = request.get("email");
        String provider = request.get("provider");
        if (provider != null && request.get("token") == null) {
            return fail(STATUS_OAUTH_ERROR, "The " + provider + " sign-in could not be verified.");
        }
        if (email == null && request.user.anonymous) {
            return fail(STATUS_EMAIL_NOT_VALID, "Please enter a valid email address.");
        }
        Reply failure = applyIdentity(request.user, email, request.get("username"), request.params.get("password"));
        if (failure != null) {
            return failure;
        }
        request.user.anonymous = false;
        return ok(new JSONObject().put("user", request.user.toJson()));
    }

    /**
     * TOURNAMENT_INFO → tournamentList[tournament], cashEnabled. A tournament that needs a full
     * registration is locked for a guest.
     */
    private Reply tournamentInfo(Request request) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject offered : tournaments) {
            JSONObject tournament = new JSONObject(offered.toString());
            tournament.put("gameId", request.params.get("gameId"));
            tournament.put("locked", request.user.anonymous && offered.getBoolean("needsFullReg"));
            list.put(tournament);
        }
        JSONObject result = new JSONObject();
        result.put("tournamentList", list);
        result.put("cashEnabled", cashEnabled());
        return ok(result);
    }

    // ------------------------------------------------------------------------------------------
    // The server's own data.

    /** Points (z) a new player starts with. */
    static final int START_POINTS = 1000;

    /** Client properties sent by CLIENT_PROPERTY; keys as the SDK's ClientProperties reads them. */
    static final String[][] CLIENT_PROPERTIES = {
        {"cash.enabled", "true"},
        {"gamers.enabled", "true"},
        {"iab.enabled", "true"},
        {"tutorial.enabled", "true"},
        {"tournaments.override_sort", "false"},
        {"welcome.force_logout_if_no_tournament", "false"},
        {"welcome.wait_time_ms", "1500"},
        {"prompt.change_username.at_games_played", "2"},
        {"vs.tickertime", "5"},
        {"vs.first_use.tickertime", "10"},
    };

    /**
     * The tournaments on offer, one row each: id, name, description, type (1 solo, 2 head to
     * head, 3 group), maxNumOfPlayers, entryFee ($), entryPoints (z), prizes ($ per place),
     * prizePoints (z per place), rewardPoints, needsFullReg, guidedSortPriority, bannerText.
     * Cash rows have an entry fee in dollars; practice rows cost points only.
     */
    static final Object[][] TOURNAMENTS = {
        {1, "Practice Duel", "Play one other gamer for points.", 2, 2, 0.0, 100,
                new double[] {0.0}, new int[] {180}, 10, false, 1, null},
        {2, "Practice Party", "Beat four other gamers for points.", 3, 5, 0.0, 200,
                new double[] {0.0, 0.0}, new int[] {700, 250}, 20, false, 2, null},
        {3, "Solo Warm-up", "Beat your own best score.", 1, 1, 0.0, 0,
                new double[] {0.0}, new int[] {0}, 5, false, 3, "FREE"},
        {4, "$1 Cash Duel", "Head to head for cash.", 2, 2, 1.0, 0,
                new double[] {1.8}, new int[] {0}, 50, true, 4, null},
        {5, "$2 Cash Party", "Five gamers, two cash prizes.", 3, 5, 2.0, 0,
                new double[] {6.0, 2.5}, new int[] {0, 0}, 100, true, 5, "HOT"},
    };

    private static JSONObject tournamentJson(Object[] row, long now) {
        JSONObject json = new JSONObject();
        try {
            double[] prizes = (double[]) row[7];
            int[] prizePoints = (int[]) row[8];
            double prizeTotal = 0;
            int prizePointsTotal = 0;
            JSONArray prizeList = new JSONArray();
            for (int place = 0; place < prizes.length; place++) {
                prizeTotal += prizes[place];
                prizePointsTotal += prizePoints[place];
                prizeList.put(new JSONObject().put("prize", prizes[place]).put("prizePoints", prizePoints[place]));
            }
            json.put("id", row[0]);
            json.put("templateId", row[0]);
            json.put("name", row[1]);
            json.put("description", row[2]);
            json.put("type", row[3]);
            json.put("state", 0);
            json.put("maxNumOfPlayers", row[4]);
            json.put("entryFee", row[5]);
            json.put("entryPoints", row[6]);
            json.put("prize", prizeTotal);
            json.put("prizePoints", prizePointsTotal);
            json.put("numOfPrizes", prizes.length);
            json.put("prizes", prizeList);
            json.put("rewardPoints", row[9]);
            json.put("needsFullReg", row[10]);
            json.put("promptForReg", row[10]);
            json.put("guidedSortPriority", row[11]);
            json.put("bannerText", row[12] == null ? JSONObject.NULL : row[12]);
            json.put("rules", new JSONArray().put(new JSONObject().put("metricName", "score").put("sortOrder", "DESC")));
            json.put("timeout", 600);
            json.put("secondsToExpire", 86400);
            json.put("expire", now + 86400000L);
            json.put("dateCreated", now);
            json.put("synchronous", false);
            json.put("reEntry", true);
            json.put("locked", false);
            json.put("relock", false);
            json.put("isNew", false);
            json.put("visible", true);
            json.put("players", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    /** The text GET .../terms answers. */
    static final String TERMS = "<html><body><h1>Terms of Service</h1>"
            + "<p>This is the test server's stand-in for the game's terms of service. By playing you"
            + " agree to play fair, to hold one account, and that cash play follows the rules of"
            + " your location.</p></body></html>";
    // Handlers added by later issues go above this line.
}
