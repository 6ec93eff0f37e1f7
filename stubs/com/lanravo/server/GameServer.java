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
 *        request that needs a session has a missing or unknown authUsername/authToken. A deposit
 *        refused for the deposit limit (2032) or for want of funds on the card (2030) carries that
 *        code as its HTTP status too, since the deposit screen reads these two from the status.
 *   GET  .../terms  the terms of service as a short HTML text.
 *   POST .../gamestats  form (appId, appKey, deviceId, userId, gameday, stats = JSON object): keeps
 *        the game's statistics report (Lanravo.reportStats) and answers the envelope.
 *   POST .../profilepicture/update  multipart (profilePicture, authUsername, authToken): stores the
 *        picture and its URL, answers 201; GET .../profilepicture/<userId>.png serves it.
 *
 * Users, sessions, client properties, tournaments, balances, stored cards, PINs and payments live
 * in memory; every answer is computed from that state and the request. Its own data (the client
 * properties, the tournaments and deposit offers it has, the points a new player starts with) is
 * the constant table at the end.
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
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
    /** The store has not confirmed the payment of an in-app purchase (setStorePayments). */
    public static final int STATUS_STORE_DECLINED = 402;
    /** An in-app purchase that is not for this order, or was already credited. */
    public static final int STATUS_PURCHASE_NOT_VALID = 4003;
    /** No account has the user id or username a gamer request names. */
    public static final int STATUS_UNKNOWN_GAMER = 1003;
    /** The points balance is below the price of the taunt to buy. */
    public static final int STATUS_INSUFFICIENT_POINTS = 1004;
    /** A taunt to activate that the player does not own. */
    public static final int STATUS_TAUNT_NOT_OWNED = 1005;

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

    /** Whether PAYMENT_DEPOSIT_INFO offers PayPal as a payment method (true at start). */
    public synchronized void setPayPalEnabled(boolean enabled) {
        payPalEnabled = enabled;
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

    /** The username of the guest account USER_SIGN_UP made for a device id, or null. */
    public synchronized String getDeviceUser(String deviceId) {
        Account account = deviceAccounts.containsKey(deviceId) ? accounts.get(deviceAccounts.get(deviceId)) : null;
        return account == null ? null : account.username;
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
    /** Push (GCM) token → user id of the user whose login sent it. */
    private final Map<String, String> notificationTokens = new HashMap<String, String>();
    private final Map<String, String> clientProperties = new LinkedHashMap<String, String>();
    private final List<JSONObject> tournaments = new ArrayList<JSONObject>();
    private final List<String> requestLog = new ArrayList<String>();
    /** Each statistics report POSTed to .../gamestats, as its form fields, oldest first. */
    private final List<Map<String, String>> gameStats = new ArrayList<Map<String, String>>();
    /** User id → the developer payload its store purchases carry. */
    private final Map<String, String> storePayloads = new HashMap<String, String>();
    /** Order ids of the store purchases already credited. */
    private final List<String> creditedOrders = new ArrayList<String>();
    private boolean lanravoEnabled = true;
    private boolean googleAuthEnabled;
    private boolean payPalEnabled = true;
    private int nextUserId = 1001;
    private int nextInviteId = 1;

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
        serve("USER_LOGIN", false, this::userLoginWithNotifications);
        serve("USER_SIGN_UP", false, this::userSignUp);
        serve("USER_INFO", true, this::userInfo);
        serve("USER_UPGRADE", true, this::userUpgrade);
        serve("TOURNAMENT_INFO", true, this::tournamentInfo);
        serve("DEVICE_NOTIFICATION_UNREGISTER", false, this::deviceNotificationUnregister);
        serve("USER_PROFILE", true, this::userProfile);
        serve("USER_UPDATE", true, this::userUpdate);
        serve("GAMERS", true, this::gamers);
        serve("GAMERS_ADD", true, this::gamersAdd);
        serve("GAMERS_REMOVE", true, this::gamersRemove);
        serve("GAMERS_NOTED", true, this::gamersNoted);
        serve("GAMERS_HIDE", true, this::gamersHide);
        serve("GAMERS_SEARCH", true, this::gamersSearch);
        serve("INVITE", true, this::invite);
        serve("TAUNTS", true, this::taunts);
        serve("TAUNTS_ACTIVATE", true, this::tauntsActivate);
        serve("TAUNTS_PURCHASE", true, this::tauntsPurchase);
        serve("PAYMENT_DEPOSIT_INFO", true, this::depositInfo);
        serve("PAYMENT_DEPOSIT", true, this::deposit);
        serve("PAYMENT_DEPOSIT_PAYPAL", true, this::depositPayPal);
        serve("PAYMENT_WITHDRAW_INFO", true, this::withdrawInfo);
        serve("PAYMENT_WITHDRAW_REQUEST", true, this::withdrawRequest);
        serve("USER_SET_PIN", true, this::setPin);
        serve("USER_REMOVE_PIN", true, this::removePin);
        serve("PURCHASE_Z_INFO", true, this::purchaseZInfo);
        serve("PURCHASE_GOODS_INFO", true, this::purchaseGoodsInfo);
        serve("PURCHASE_GOODS", true, this::purchaseGoods);
        seedInstances();
        serve("TOURNAMENT_JOIN", true, this::tournamentJoin);
        serve("INITIATE_REMATCH_TOURNAMENT", true, this::initiateRematch);
        serve("ACCEPT_REMATCH_TOURNAMENT", true, this::acceptRematch);
        serve("CANCEL_REMATCH_TOURNAMENT", true, this::cancelRematch);
        serve("TOURNAMENT_STATUS", true, this::tournamentStatus);
        serve("TOURNAMENT_POST_GAME_RESULT", true, this::postGameResult);
        serve("TOURNAMENT_UPDATE_PLAYER_STATUS", true, this::updatePlayerStatus);
        serve("HEARTBEAT", true, this::heartbeat);
        serve("USER_GAME_HISTORY", true, this::userGameHistory);
        serve("PLAYER_STREAM", true, this::playerStream);
        serve("REGEN_LIST", true, this::regenList);
        serve("REGEN_CLAIM", true, this::regenClaim);
        serve("USER_FORGOT_PASSWORD", false, this::userForgotPassword);
        serve("USER_SEND_EMAIL_VERIFICATION", true, this::userSendEmailVerification);
        serve("USER_CHANGE_PASSWORD", true, this::userChangePassword);
        serve("PAYMENT_ASSOCIATE_CARD", true, this::paymentAssociateCard);
        serve("CONTACT_US", true, this::contactUs);
        serve("CONTACT_US_ANONYMOUS", false, this::contactUs);
        serve("CHECKIN_LANRAVO_RESUME", true, this::checkinResume);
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
        /** The Lanravo-Location header: Base64 of "latitude,longitude,accuracy,time", or null. */
        String location;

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
        /** Addresses My account sets (street, street2, zip); empty until then. */
        final JSONObject billingAddress = new JSONObject();
        final JSONObject shippingAddress = new JSONObject();
        /** When the free points were last claimed (0: never, so a new player can claim at once). */
        long regenClaimedAt;
        /** The card kept for later deposits ("remember"), or null: its last four digits, expiry and zip. */
        String cardLast4;
        String cardExpMonth;
        String cardExpYear;
        String cardZip;
        /** Dollars deposited so far, and the most this player may deposit in all. */
        double deposited;
        double depositLimit = DEPOSIT_LIMIT;
        /** Withdrawals need a verified email; verifying it is the emailed link's job. */
        boolean emailVerified;
        /** Set by USER_REMOVE_PIN: the PIN goes once the emailed confirmation link is followed. */
        boolean pinRemovalRequested;
        /** The device session id handed out with the last deposit offers (the Kount collector's). */
        String deviceSession;
        /** Every deposit and withdrawal made, newest last. */
        final JSONArray payments = new JSONArray();
        long dateJoined = System.currentTimeMillis();
        /** Finished games, oldest first: their outcomes (W, L, D) and scores. */
        final StringBuilder outcomes = new StringBuilder();
        final List<Double> scores = new ArrayList<Double>();
        /** Gamers added (GAMERS_ADD), by user id in the order added. */
        final Set<String> gamers = new LinkedHashSet<String>();
        /** Profiles viewed lately (GAMERS_NOTED), by user id, the latest first. */
        final List<String> recent = new ArrayList<String>();
        final List<JSONObject> invites = new ArrayList<JSONObject>();
        /** Taunts bought (ids), and the one shown on the profile. */
        final Set<Integer> taunts = new LinkedHashSet<Integer>();
        Integer activeTaunt;
        byte[] profilePicture;
        int pictureVersion;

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
                json.put("billingAddress", billingAddress.length() == 0 ? JSONObject.NULL : billingAddress);
                json.put("shippingAddress", shippingAddress.length() == 0 ? JSONObject.NULL : shippingAddress);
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
            } else if (path.endsWith("/gamestats") && "POST".equals(method)) {
                gameStats(exchange);
            } else if (path.contains("/profilepicture/")) {
                profilePicture(exchange, path);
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
        request.location = exchange.getRequestHeaders().getFirst("Lanravo-Location");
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
                if (httpStatusReplies.remove(reply)) {
                    httpStatus = reply.status;
                }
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
        // The player's stats: the lobby keeps the games played, which the username prompt counts.
        result.put("profile", profileJson(request.user));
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
        {"paypal.use_mpl", "true"},
        {"iab.sku", "com.lanravo.z_3"},
        {"iab.image", "lanravo_i5_ic_z_offer_3"},
        {"tutorial.enabled", "true"},
        {"tournaments.override_sort", "false"},
        {"welcome.force_logout_if_no_tournament", "false"},
        {"welcome.wait_time_ms", "1500"},
        {"prompt.change_username.at_games_played", "2"},
        {"my_account.set_email.enabled_for_cash", "true"},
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
    /**
     * USER_LOGIN as the SDK sends it once the device has registered for push (notificationService
     * = gcm and notificationToken): the login above, and on success the token is kept for the user
     * it logged in, so that pushes can be addressed to them until DEVICE_NOTIFICATION_UNREGISTER.
     */
    private Reply userLoginWithNotifications(Request request) throws JSONException {
        Reply reply = userLogin(request);
        String token = request.get("notificationToken");
        if (reply.success && token != null) {
            notificationTokens.put(token, ((JSONObject) reply.result).getJSONObject("user").getString("userId"));
        }
        return reply;
    }

    /**
     * DEVICE_NOTIFICATION_UNREGISTER: notificationToken (the device's GCM token) → drops it, so
     * the server stops sending pushes to it; fails when no user holds that token. Needs no
     * session: the device can be unregistered after its user logged out.
     */
    private Reply deviceNotificationUnregister(Request request) {
        String token = request.get("notificationToken");
        if (token == null || notificationTokens.remove(token) == null) {
            return fail(STATUS_MISSING_PARAMETER, "This device is not registered for notifications.");
        }
        return ok(new JSONObject());
    }

    /** The username of the user whose logins sent this push token, or null. */
    public synchronized String getNotificationUser(String token) {
        String userId = notificationTokens.get(token);
        Account account = userId == null ? null : accounts.get(userId);
        return account == null ? null : account.username;
    }

    // ------------------------------------------------------------------------------------------
    // Social: profiles, gamer lists, invites, taunts and the profile picture.

    /** Records a finished game of a user (outcome W, L or D) as the profile statistics count it. */
    private void recordGame(String username, double score, char outcome) {
        Account account = findByUsername(username);
        if (account == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        account.outcomes.append(Character.toUpperCase(outcome));
        account.scores.add(score);
    }

    /** The profile picture bytes a user uploaded last, or null. */
    public synchronized byte[] getProfilePicture(String username) {
        Account account = findByUsername(username);
        return account == null ? null : account.profilePicture;
    }

    /** The usernames of the gamers a user added, in the order added. */
    public synchronized List<String> getGamers(String username) {
        List<String> names = new ArrayList<String>();
        for (String userId : findByUsername(username).gamers) {
            names.add(accounts.get(userId).username);
        }
        return names;
    }

    /** The email addresses a user has invited, in the order invited. */
    public synchronized List<String> getInvitedEmails(String username) {
        List<String> emails = new ArrayList<String>();
        for (JSONObject invite : findByUsername(username).invites) {
            emails.add(invite.optString("email"));
        }
        return emails;
    }

    /** The statistics of the profile screen, computed from the account's finished games. */
    private JSONObject profileJson(Account account) throws JSONException {
        String outcomes = account.outcomes.toString();
        int wins = 0;
        int streak = 0;
        int longestStreak = 0;
        for (char outcome : outcomes.toCharArray()) {
            streak = outcome == 'W' ? streak + 1 : 0;
            wins += outcome == 'W' ? 1 : 0;
            longestStreak = Math.max(longestStreak, streak);
        }
        double total = 0;
        double best = 0;
        for (double score : account.scores) {
            total += score;
            best = Math.max(best, score);
        }
        int played = outcomes.length();
        JSONObject profile = new JSONObject();
        profile.put("userId", account.userId);
        profile.put("username", account.username);
        profile.put("activeTaunt", account.activeTaunt == null ? JSONObject.NULL : tauntJson(account.activeTaunt));
        profile.put("meanScore", played == 0 ? 0 : total / played);
        profile.put("highestScore", best);
        profile.put("bestScore", best);
        profile.put("totalPlayed", played);
        profile.put("wins", wins);
        profile.put("winStreak", longestStreak);
        profile.put("winRatio", played == 0 ? 0 : (double) wins / played);
        profile.put("recentGames", outcomes.substring(Math.max(0, played - RECENT_GAMES)));
        profile.put("dateJoined", account.dateJoined);
        profile.put("profilePictureUrl", account.profilePictureUrl == null ? JSONObject.NULL : account.profilePictureUrl);
        profile.put("rank", Math.min(wins / WINS_PER_RANK, RANK_COUNT - 1));
        return profile;
    }

    /** A gamer as the gamer lists and the search show them, noted when the viewer added them. */
    private JSONObject gamerJson(Account viewer, Account gamer, String gameId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", gamer.userId);
        json.put("secUserId", gamer.userId);
        json.put("username", gamer.username);
        json.put("gameId", gameId == null ? JSONObject.NULL : gameId);
        json.put("avatarUrl", gamer.profilePictureUrl == null ? "" : gamer.profilePictureUrl);
        json.put("visible", 1);
        json.put("noted", viewer.gamers.contains(gamer.userId));
        return json;
    }

    /** The account a gamer request names by username (the gamerId parameter), or null. */
    private Account gamer(Request request, String key) {
        String name = request.get(key);
        return name == null ? null : findByUsername(name);
    }

    /** USER_PROFILE (secUserId) → profile. */
    private Reply userProfile(Request request) throws JSONException {
        String userId = request.get("secUserId");
        Account account = userId == null ? null : accounts.get(userId);
        if (account == null) {
            return fail(STATUS_UNKNOWN_GAMER, "That gamer could not be found.");
        }
        return ok(new JSONObject().put("profile", profileJson(account)));
    }

    /**
     * USER_UPDATE → the user itself (the callers read the user from resultReferences). Changes
     * the username when one is sent; a name another account holds is refused. My account also
     * sends email, firstName, lastName, ssn (kept when sent masked, "xxx-xx-1234"),
     * billingAddress_zip and shippingAddress_street, _street2, _zip.
     */
    private Reply userUpdate(Request request) throws JSONException {
        Reply failure = applyIdentity(request.user, request.get("email"), request.get("username"), null);
        if (failure != null) {
            return failure;
        }
        Account user = request.user;
        if (request.params.containsKey("firstName")) {
            user.firstName = request.get("firstName");
        }
        if (request.params.containsKey("lastName")) {
            user.lastName = request.get("lastName");
        }
        if (request.get("ssn") != null && !request.get("ssn").startsWith("xxx")) {
            user.ssn = request.get("ssn");
        }
        for (String address : new String[] {"billingAddress", "shippingAddress"}) {
            for (String field : new String[] {"street", "street2", "zip"}) {
                if (request.params.containsKey(address + "_" + field)) {
                    JSONObject json = "billingAddress".equals(address) ? user.billingAddress : user.shippingAddress;
                    json.put(field, request.params.get(address + "_" + field));
                }
            }
        }
        return ok(user.toJson());
    }

    /** GAMERS (cmd=list, max) → recentNotables (profiles viewed lately, at most max), notables (gamers added). */
    private Reply gamers(Request request) throws JSONException {
        int max = request.get("max") == null ? Integer.MAX_VALUE : Integer.parseInt(request.get("max"));
        JSONArray recent = new JSONArray();
        for (String userId : request.user.recent) {
            if (recent.length() < max) {
                recent.put(gamerJson(request.user, accounts.get(userId), request.get("gameId")));
            }
        }
        JSONArray all = new JSONArray();
        for (String userId : request.user.gamers) {
            all.put(gamerJson(request.user, accounts.get(userId), request.get("gameId")));
        }
        return ok(new JSONObject().put("recentNotables", recent).put("notables", all));
    }

    /** GAMERS_ADD (username of the gamer) → gamer. */
    private Reply gamersAdd(Request request) throws JSONException {
        Account gamer = gamer(request, "username");
        if (gamer == null) {
            return fail(STATUS_UNKNOWN_GAMER, "That gamer could not be found.");
        }
        request.user.gamers.add(gamer.userId);
        return ok(new JSONObject().put("gamer", gamerJson(request.user, gamer, request.get("gameId"))));
    }

    /** GAMERS_REMOVE (gamerId = username) → gamer, no longer noted. */
    private Reply gamersRemove(Request request) throws JSONException {
        Account gamer = gamer(request, "gamerId");
        if (gamer == null || !request.user.gamers.remove(gamer.userId)) {
            return fail(STATUS_UNKNOWN_GAMER, "That gamer is not in your list.");
        }
        return ok(new JSONObject().put("gamer", gamerJson(request.user, gamer, request.get("gameId"))));
    }

    /** GAMERS_NOTED (gamerId = username) → noted; the viewed gamer goes first in the recent list. */
    private Reply gamersNoted(Request request) throws JSONException {
        Account gamer = gamer(request, "gamerId");
        if (gamer == null) {
            return fail(STATUS_UNKNOWN_GAMER, "That gamer could not be found.");
        }
        request.user.recent.remove(gamer.userId);
        request.user.recent.add(0, gamer.userId);
        return ok(new JSONObject().put("noted", request.user.gamers.contains(gamer.userId)));
    }

    /** GAMERS_HIDE (gamerId = username): takes the gamer off the recent list. */
    private Reply gamersHide(Request request) throws JSONException {
        Account gamer = gamer(request, "gamerId");
        if (gamer == null || !request.user.recent.remove(gamer.userId)) {
            return fail(STATUS_UNKNOWN_GAMER, "That gamer is not in your recent list.");
        }
        return ok(new JSONObject());
    }

    /** GAMERS_SEARCH (gamerId = the text sought) → matchedNotables whose username contains it. */
    private Reply gamersSearch(Request request) throws JSONException {
        String text = request.get("gamerId");
        if (text == null) {
            return fail(STATUS_MISSING_PARAMETER, "Please enter a username to search for.");
        }
        JSONArray matched = new JSONArray();
        for (Account account : accounts.values()) {
            if (account.username.toLowerCase().contains(text.toLowerCase())) {
                matched.put(gamerJson(request.user, account, request.get("gameId")));
            }
        }
        return ok(new JSONObject().put("matchedNotables", matched));
    }

    /**
     * INVITE: cmd=list → invites (the user's, with status 0 while pending); cmd=add with jsonreq
     * {"emails": [...]} → invites (the new ones). Every address must be valid, else none is sent.
     */
    private Reply invite(Request request) throws JSONException {
        if (!"add".equals(request.get("cmd"))) {
            return ok(new JSONObject().put("invites", new JSONArray(request.user.invites)));
        }
        JSONArray emails = request.get("jsonreq") == null ? null
                : new JSONObject(request.get("jsonreq")).optJSONArray("emails");
        if (emails == null || emails.length() == 0) {
            return fail(STATUS_MISSING_PARAMETER, "Please enter an email address.");
        }
        for (int i = 0; i < emails.length(); i++) {
            if (!EMAIL.matcher(emails.optString(i)).matches()) {
                return fail(STATUS_EMAIL_NOT_VALID, "Please enter a valid email address: " + emails.optString(i));
            }
        }
        JSONArray added = new JSONArray();
        for (int i = 0; i < emails.length(); i++) {
            JSONObject invite = new JSONObject();
            invite.put("id", String.valueOf(nextInviteId++));
            invite.put("username", request.user.username);
            invite.put("email", emails.getString(i));
            invite.put("invitee", emails.getString(i));
            invite.put("cashBonus", INVITE_CASH_BONUS);
            invite.put("zBonus", INVITE_POINTS_BONUS);
            invite.put("status", 0);
            invite.put("expiration", System.currentTimeMillis() + INVITE_DAYS * 86400000L);
            invite.put("token", UUID.randomUUID().toString().replace("-", ""));
            request.user.invites.add(invite);
            added.put(invite);
        }
        return ok(new JSONObject().put("invites", added));
    }

    private static JSONObject tauntJson(int id) throws JSONException {
        Object[] row = TAUNTS_OFFERED[id - 1];
        return new JSONObject().put("id", row[0]).put("text", row[1]).put("pointsPrice", row[2]);
    }

    /** Whether the account owns the taunt: bought, or free to all. */
    private static boolean ownsTaunt(Account account, int id) {
        return account.taunts.contains(id) || (Integer) TAUNTS_OFFERED[id - 1][2] == 0;
    }

    /** The taunt the request's tauntId names, or null. */
    private static Integer taunt(Request request) {
        String id = request.get("tauntId");
        int number = id == null || !id.matches("\\d+") ? 0 : Integer.parseInt(id);
        return number >= 1 && number <= TAUNTS_OFFERED.length ? Integer.valueOf(number) : null;
    }

    /** TAUNTS → taunts{unlockedTaunts, lockedTaunts}. */
    private Reply taunts(Request request) throws JSONException {
        JSONArray unlocked = new JSONArray();
        JSONArray locked = new JSONArray();
        for (Object[] row : TAUNTS_OFFERED) {
            int id = (Integer) row[0];
            (ownsTaunt(request.user, id) ? unlocked : locked).put(tauntJson(id));
        }
        return ok(new JSONObject().put("taunts", new JSONObject().put("unlockedTaunts", unlocked).put("lockedTaunts", locked)));
    }

    /** TAUNTS_ACTIVATE (tauntId) → activeTaunt; only an owned taunt. */
    private Reply tauntsActivate(Request request) throws JSONException {
        Integer id = taunt(request);
        if (id == null || !ownsTaunt(request.user, id)) {
            return fail(STATUS_TAUNT_NOT_OWNED, "You don't own that taunt yet.");
        }
        request.user.activeTaunt = id;
        return ok(new JSONObject().put("activeTaunt", tauntJson(id)));
    }

    /** TAUNTS_PURCHASE (tauntId) → user, with the price taken from the points balance. */
    private Reply tauntsPurchase(Request request) throws JSONException {
        Integer id = taunt(request);
        if (id == null) {
            return fail(STATUS_MISSING_PARAMETER, "No such taunt.");
        }
        int price = (Integer) TAUNTS_OFFERED[id - 1][2];
        if (!ownsTaunt(request.user, id)) {
            if (request.user.pointsBalance < price) {
                return fail(STATUS_INSUFFICIENT_POINTS, "You don't have enough points for that taunt.");
            }
            request.user.pointsBalance -= price;
            request.user.taunts.add(id);
        }
        return ok(new JSONObject().put("user", request.user.toJson()));
    }

    /**
     * POST .../profilepicture/update (multipart: profilePicture, authUsername, authToken) stores
     * the picture and its URL and answers 201; GET .../profilepicture/<userId>.png serves it.
     */
    private void profilePicture(HttpExchange exchange, String path) throws IOException {
        String prefix = path.substring(0, path.indexOf("/profilepicture/"));
        if ("GET".equals(exchange.getRequestMethod())) {
            String userId = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
            byte[] picture;
            synchronized (this) {
                Account account = accounts.get(userId);
                picture = account == null ? null : account.profilePicture;
            }
            if (picture == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "No picture");
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, picture.length);
            exchange.getResponseBody().write(picture);
            exchange.getResponseBody().close();
            return;
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int at = type.indexOf("boundary=");
        Map<String, byte[]> parts = at < 0 ? new HashMap<String, byte[]>()
                : parseMultipart(readAll(exchange.getRequestBody()), type.substring(at + 9).replace("\"", ""));
        synchronized (this) {
            requestLog.add("profilepicture/update");
            Request request = new Request(new HashMap<String, String>());
            for (String key : new String[] {"authUsername", "authToken"}) {
                if (parts.containsKey(key)) {
                    request.params.put(key, new String(parts.get(key), StandardCharsets.UTF_8));
                }
            }
            Account account = sessionUser(request);
            if (account == null) {
                send(exchange, 401, "text/plain; charset=utf-8", "Your session has expired.");
            } else if (parts.get("profilePicture") == null || parts.get("profilePicture").length == 0) {
                send(exchange, 400, "text/plain; charset=utf-8", "The part profilePicture is missing.");
            } else {
                account.profilePicture = parts.get("profilePicture");
                account.profilePictureUrl = "http://" + exchange.getRequestHeaders().getFirst("Host") + prefix
                        + "/profilepicture/" + account.userId + ".png?v=" + (++account.pictureVersion);
                send(exchange, 201, "text/plain; charset=utf-8", account.profilePictureUrl);
            }
        }
    }

    /** Splits a multipart/form-data body into its parts' contents by part name. */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        // ISO-8859-1 maps each byte to one char, so the file bytes come back unchanged.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (headersEnd < 0 || nameAt < 0 || nameAt > headersEnd) {
                continue;
            }
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String content = part.substring(headersEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** Games shown in the profile's win/loss graph. */
    static final int RECENT_GAMES = 10;
    /** Wins that make one rank (0 Rookie ... RANK_COUNT - 1). */
    static final int WINS_PER_RANK = 5;
    static final int RANK_COUNT = 6;
    /** The bonus an invite brings the inviter once the invitee plays, and how long it stays open. */
    static final double INVITE_CASH_BONUS = 5.0;
    static final int INVITE_POINTS_BONUS = 500;
    static final int INVITE_DAYS = 14;

    /** The taunts on offer: id (1, 2, ... in order), text, price in points (0: every player owns it). */
    static final Object[][] TAUNTS_OFFERED = {
        {1, "Good game!", 0},
        {2, "Is that all you've got?", 0},
        {3, "Bring it on!", 300},
        {4, "Too easy.", 800},
        {5, "I'm on fire!", 1500},
    };
    // ------------------------------------------------------------------------------------------
    // Cash: deposits, withdrawals and the cash PIN.

    /** Status codes of the payment answers, as DepositActivity.errorMessage names them. */
    public static final int STATUS_AMOUNT_INVALID = 61;
    public static final int STATUS_CARD_NUMBER_MISSING = 62;
    public static final int STATUS_CARD_NUMBER_INVALID = 63;
    public static final int STATUS_CVV_MISSING = 64;
    public static final int STATUS_CVV_INVALID = 65;
    public static final int STATUS_EXP_MONTH_INVALID = 66;
    public static final int STATUS_EXP_YEAR_INVALID = 67;
    public static final int STATUS_CARD_DECLINED = 68;
    public static final int STATUS_CARD_EXPIRED = 71;
    public static final int STATUS_NO_STORED_PAYMENT_INFO = 73;
    public static final int STATUS_VERIFICATION_REQUIRED = 170;
    public static final int STATUS_PIN_INCORRECT = 1003;
    public static final int STATUS_WITHDRAW_REFUSED = 1004;
    /**
     * The deposit callers read these two from the HTTP status of the answer (their onFailure), not
     * from the envelope, so they go out as the HTTP status as well: the card had not the funds, and
     * the player's deposit limit would be passed.
     */
    public static final int STATUS_INSUFFICIENT_FUNDS = 2030;
    public static final int STATUS_DEPOSIT_LIMIT = 2032;

    /** Sets the most a player may deposit in all (DEPOSIT_LIMIT at start). */
    public synchronized void setDepositLimit(String username, double limit) {
        account(username).depositLimit = limit;
    }

    /** Marks a player's email as verified (or not), as following the emailed link would. */
    public synchronized void setEmailVerified(String username, boolean verified) {
        account(username).emailVerified = verified;
    }

    /** Sets a player's cash PIN (null: none), as if set earlier. */
    public synchronized void setPin(String username, String pin) {
        account(username).pin = pin;
    }

    /** Keeps a card on file for a player, as a remembered deposit would (number, month, year, zip). */
    public synchronized void setStoredCard(String username, String number, int expMonth, int expYear, String zip) {
        Account account = account(username);
        account.cardLast4 = number.substring(number.length() - 4);
        account.cardExpMonth = String.valueOf(expMonth);
        account.cardExpYear = String.valueOf(expYear);
        account.cardZip = zip;
    }

    /** Whether a player has asked to remove the PIN (USER_REMOVE_PIN) and not yet confirmed it. */
    public synchronized boolean isPinRemovalRequested(String username) {
        return account(username).pinRemovalRequested;
    }

    /**
     * A player's deposits and withdrawals, oldest first: {type, method, amount, bonus,
     * bonusPoints, cardLast4, payKey, sessionId} for a deposit, {type, amount, fee} for a
     * withdrawal.
     */
    public synchronized JSONArray getPayments(String username) {
        try {
            return new JSONArray(account(username).payments.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account account(String username) {
        Account account = findByUsername(username);
        if (account == null) {
            throw new IllegalArgumentException("no user " + username);
        }
        return account;
    }

    /** An answer whose code also goes out as the HTTP status (see STATUS_INSUFFICIENT_FUNDS). */
    private Reply failWithHttpStatus(int status, String message) {
        Reply reply = fail(status, message);
        httpStatusReplies.add(reply);
        return reply;
    }

    /** Answers of this request whose code goes out as the HTTP status too. */
    private final java.util.Set<Reply> httpStatusReplies = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<Reply, Boolean>());

    /** The offer of an id, or null. */
    private static Object[] depositOffer(String id) {
        for (Object[] offer : DEPOSIT_OFFERS) {
            if (String.valueOf(offer[0]).equals(id)) {
                return offer;
            }
        }
        return null;
    }

    /**
     * PAYMENT_DEPOSIT_INFO → user, offers, paymentMethods, paypalInfo, storedPaymentInfo and env
     * (the fraud collector's URL, merchant id and a new device session id for this deposit).
     */
    private Reply depositInfo(Request request) throws JSONException {
        Account user = request.user;
        JSONArray offers = new JSONArray();
        for (Object[] row : DEPOSIT_OFFERS) {
            offers.put(new JSONObject().put("id", row[0]).put("amount", row[1]).put("bonus", row[2])
                    .put("points", row[3]).put("valueLevel", row[4]).put("badgeLevel", row[5])
                    .put("badgeText", row[6] == null ? JSONObject.NULL : row[6]).put("type", 0));
        }
        JSONObject stored = new JSONObject().put("onFile", user.cardLast4 != null);
        if (user.cardLast4 != null) {
            stored.put("cardLast4", user.cardLast4).put("cardExpMonth", user.cardExpMonth)
                    .put("cardExpYear", user.cardExpYear).put("cardAddressZip", user.cardZip);
        }
        user.deviceSession = UUID.randomUUID().toString().replace("-", "");
        JSONObject result = new JSONObject();
        result.put("user", user.toJson());
        result.put("offers", offers);
        result.put("paymentMethods", new JSONObject()
                .put("paypal", new JSONObject().put("enabled", payPalEnabled))
                .put("visa", new JSONObject().put("enabled", true)));
        result.put("paypalInfo", new JSONObject().put("serverInfo", 0).put("recipient", PAYPAL_RECIPIENT)
                .put("client", new JSONObject().put("clientId", PAYPAL_CLIENT_ID)).put("appId", PAYPAL_APP_ID)
                .put("merchant", PAYPAL_MERCHANT).put("ipnUrl", PAYPAL_IPN_URL).put("memo", "Cash deposit"));
        result.put("storedPaymentInfo", stored);
        result.put("env", new JSONObject().put("u", FRAUD_COLLECTOR_URL).put("m", FRAUD_MERCHANT_ID)
                .put("s", user.deviceSession));
        return ok(result);
    }

    /**
     * The checks every deposit passes before any money moves: a known offer with its amount, and
     * the player's deposit limit. Null when all is well.
     */
    private Reply checkDeposit(Account user, Object[] offer, String amount) {
        if (offer == null || amount == null || Math.abs(Double.parseDouble(amount) - (Double) offer[1]) > 0.001) {
            return fail(STATUS_AMOUNT_INVALID, "That deposit amount is not on offer.");
        }
        if (user.deposited + (Double) offer[1] > user.depositLimit + 0.001) {
            return failWithHttpStatus(STATUS_DEPOSIT_LIMIT, "This deposit would pass your deposit limit.");
        }
        return null;
    }

    /** Credits a paid deposit and answers user, amount, bonus, bonusPoints. */
    private static Reply credit(Request request, Object[] offer, String method, String cardLast4, String payKey)
            throws JSONException {
        Account user = request.user;
        double amount = (Double) offer[1];
        double bonus = (Double) offer[2];
        int bonusPoints = (Integer) offer[3];
        user.balance += amount + bonus;
        user.pointsBalance += bonusPoints;
        user.deposited += amount;
        user.payments.put(new JSONObject().put("type", "deposit").put("method", method).put("amount", amount)
                .put("bonus", bonus).put("bonusPoints", bonusPoints)
                .put("cardLast4", cardLast4 == null ? JSONObject.NULL : cardLast4)
                .put("payKey", payKey == null ? JSONObject.NULL : payKey)
                .put("sessionId", request.get("sessionId") == null ? JSONObject.NULL : request.get("sessionId")));
        JSONObject result = new JSONObject();
        result.put("user", user.toJson());
        result.put("amount", amount);
        result.put("bonus", bonus);
        result.put("bonusPoints", bonusPoints);
        return ok(result);
    }

    /**
     * PAYMENT_DEPOSIT: a card deposit of an offer (amount, depositOfferId), with the stored card
     * (useStoredPaymentInfo=true) or a new one (cardNumber, expMonth, expYear, securityCode, zip,
     * storePaymentInfo to keep it). The card is checked as a processor would (Luhn number, CVV,
     * expiry), then charged: declined unless card payments are set to pay; a card number ending
     * in 9995 has not the funds.
     */
    private Reply deposit(Request request) throws JSONException {
        Account user = request.user;
        Object[] offer = depositOffer(request.get("depositOfferId"));
        Reply refused = checkDeposit(user, offer, request.get("amount"));
        if (refused != null) {
            return refused;
        }
        String number;
        String last4;
        if (request.isTrue("useStoredPaymentInfo")) {
            if (user.cardLast4 == null) {
                return fail(STATUS_NO_STORED_PAYMENT_INFO, "There is no card on file.");
            }
            number = null;
            last4 = user.cardLast4;
        } else {
            number = request.get("cardNumber") == null ? null : request.get("cardNumber").replaceAll("[\\s-]", "");
            String cvv = request.get("securityCode");
            if (number == null) {
                return fail(STATUS_CARD_NUMBER_MISSING, "Please enter a card number.");
            }
            if (!number.matches("[0-9]{13,19}") || !luhn(number)) {
                return fail(STATUS_CARD_NUMBER_INVALID, "That card number is not valid.");
            }
            if (cvv == null) {
                return fail(STATUS_CVV_MISSING, "Please enter the card's security code.");
            }
            if (!cvv.matches("[0-9]{3,4}")) {
                return fail(STATUS_CVV_INVALID, "That security code is not valid.");
            }
            int month = parseInt(request.get("expMonth"));
            int year = parseInt(request.get("expYear"));
            if (month < 1 || month > 12) {
                return fail(STATUS_EXP_MONTH_INVALID, "That expiration month is not valid.");
            }
            if (year < 0) {
                return fail(STATUS_EXP_YEAR_INVALID, "That expiration year is not valid.");
            }
            year = year < 100 ? 2000 + year : year;
            java.time.YearMonth now = java.time.YearMonth.now();
            if (year < now.getYear() || (year == now.getYear() && month < now.getMonthValue())) {
                return fail(STATUS_CARD_EXPIRED, "That card has expired.");
            }
            last4 = number.substring(number.length() - 4);
            if (request.isTrue("storePaymentInfo") && cardPays) {
                user.cardLast4 = last4;
                user.cardExpMonth = String.valueOf(month);
                user.cardExpYear = String.valueOf(year);
                user.cardZip = request.get("zip");
            }
        }
        if (!cardPays) {
            return fail(STATUS_CARD_DECLINED, "Your card was declined.");
        }
        if (number != null && number.endsWith("9995")) {
            return failWithHttpStatus(STATUS_INSUFFICIENT_FUNDS, "The card has not the funds for this deposit.");
        }
        return credit(request, offer, "card", last4, null);
    }

    /**
     * PAYMENT_DEPOSIT_PAYPAL: the deposit of an offer (amount, depositOfferId) paid through PayPal,
     * whose pay key (PaypalPayKey) the server looks up: unpaid unless PayPal payments are set to
     * pay; a pay key counts once.
     */
    private Reply depositPayPal(Request request) throws JSONException {
        Account user = request.user;
        Object[] offer = depositOffer(request.get("depositOfferId"));
        Reply refused = checkDeposit(user, offer, request.get("amount"));
        if (refused != null) {
            return refused;
        }
        String payKey = request.get("PaypalPayKey");
        if (payKey == null || !payPalPays || usedPayKeys.contains(payKey)) {
            return fail(STATUS_CARD_DECLINED, "PayPal has no payment for this deposit.");
        }
        usedPayKeys.add(payKey);
        return credit(request, offer, "paypal", null, payKey);
    }

    /** PAYMENT_WITHDRAW_INFO → user, fee, feeThreshold; 170 while the email is not verified. */
    private Reply withdrawInfo(Request request) throws JSONException {
        if (!request.user.emailVerified) {
            return fail(STATUS_VERIFICATION_REQUIRED, "Please verify your email address before you withdraw.");
        }
        JSONObject result = new JSONObject();
        result.put("user", request.user.toJson());
        result.put("fee", WITHDRAW_FEE);
        result.put("feeThreshold", WITHDRAW_FEE_THRESHOLD);
        return ok(result);
    }

    /**
     * PAYMENT_WITHDRAW_REQUEST (amount, firstName, lastName, street, street2, zip, ssn, phone):
     * takes the amount off the balance; under the threshold the fee comes out of the amount paid
     * out. Refused above the unlocked balance, at or below the fee, or without name, address and
     * a nine-digit SSN.
     */
    private Reply withdrawRequest(Request request) throws JSONException {
        Account user = request.user;
        if (!user.emailVerified) {
            return fail(STATUS_VERIFICATION_REQUIRED, "Please verify your email address before you withdraw.");
        }
        double amount = request.get("amount") == null ? 0 : Double.parseDouble(request.get("amount"));
        double fee = amount < WITHDRAW_FEE_THRESHOLD ? WITHDRAW_FEE : 0;
        if (amount > user.balance - user.lockedBalance + 0.001) {
            return fail(STATUS_WITHDRAW_REFUSED, "You can withdraw at most your available balance.");
        }
        if (amount <= fee) {
            return fail(STATUS_WITHDRAW_REFUSED, "The amount must be more than the withdrawal fee.");
        }
        String ssn = request.get("ssn");
        if (request.get("firstName") == null || request.get("lastName") == null || request.get("street") == null
                || request.get("zip") == null || ssn == null || !ssn.matches("[0-9]{9}")) {
            return fail(STATUS_MISSING_PARAMETER, "Please fill in your name, address and social security number.");
        }
        user.balance -= amount;
        user.firstName = request.get("firstName");
        user.lastName = request.get("lastName");
        user.ssn = ssn;
        user.payments.put(new JSONObject().put("type", "withdrawal").put("amount", amount).put("fee", fee));
        JSONObject result = new JSONObject();
        result.put("user", user.toJson());
        result.put("amount", amount);
        result.put("fee", fee);
        return ok(result);
    }

    /**
     * USER_SET_PIN (newPin, and oldPin when changing one) → user. The PIN is four digits; a PIN
     * already set is changed only with the right old one.
     */
    private Reply setPin(Request request) throws JSONException {
        Account user = request.user;
        String newPin = request.get("newPin");
        if (user.pin != null && !user.pin.equals(request.get("oldPin"))) {
            return fail(STATUS_PIN_INCORRECT, "The current PIN is not correct.");
        }
        if (newPin == null || !newPin.matches("[0-9]{4}")) {
            return fail(STATUS_MISSING_PARAMETER, "The PIN must be four digits.");
        }
        user.pin = newPin;
        user.pinRemovalRequested = false;
        return ok(new JSONObject().put("user", user.toJson()));
    }

    /**
     * USER_REMOVE_PIN (username): the session's player asks to remove the PIN; a confirmation
     * email goes out and the PIN stays until its link is followed.
     */
    private Reply removePin(Request request) throws JSONException {
        Account user = request.user;
        if (!user.username.equalsIgnoreCase(String.valueOf(request.get("username")))) {
            return fail(STATUS_UNAUTHORIZED, "You can only remove your own PIN.");
        }
        if (user.pin == null) {
            return fail(STATUS_MISSING_PARAMETER, "There is no PIN to remove.");
        }
        user.pinRemovalRequested = true;
        return ok(new JSONObject().put("email", user.email == null ? JSONObject.NULL : user.email));
    }

    private static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) {
                    digit -= 9;
                }
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    private static int parseInt(String text) {
        try {
            return text == null ? -1 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Pay keys already credited. */
    private final java.util.Set<String> usedPayKeys = new java.util.HashSet<String>();

    /** The most a player may deposit in all, unless setDepositLimit says otherwise. */
    static final double DEPOSIT_LIMIT = 1000.0;

    /** Deposit offers: id, amount ($), bonus ($), bonus points (z), valueLevel, badgeLevel, badgeText. */
    static final Object[][] DEPOSIT_OFFERS = {
        {1, 10.0, 1.0, 0, 1, 0, null},
        {2, 25.0, 5.0, 250, 2, 1, "POPULAR"},
        {3, 50.0, 15.0, 500, 3, 2, "BEST VALUE"},
        {4, 100.0, 35.0, 1000, 4, 2, "MOST CASH"},
    };

    /** A withdrawal under the threshold costs the fee. */
    static final double WITHDRAW_FEE = 1.0;
    static final double WITHDRAW_FEE_THRESHOLD = 20.0;

    static final String PAYPAL_RECIPIENT = "payments@lanravo.test";
    static final String PAYPAL_CLIENT_ID = "lanravo-test-client";
    static final String PAYPAL_APP_ID = "APP-LANRAVOTEST";
    static final String PAYPAL_MERCHANT = "Lanravo";
    static final String PAYPAL_IPN_URL = "http://127.0.0.1/paypal/ipn";
    static final String FRAUD_COLLECTOR_URL = "https://collector.lanravo.test/logo.htm";
    static final String FRAUD_MERCHANT_ID = "100100";

    /** The developer payload of a user's store purchases: made on the user's first store visit, then kept. */
    private String storePayload(Account account) {
        String payload = storePayloads.get(account.userId);
        if (payload == null) {
            payload = "lanravo-" + account.userId + "-" + UUID.randomUUID().toString().replace("-", "");
            storePayloads.put(account.userId, payload);
        }
        return payload;
    }

    /** The row of STORE_ITEMS that sells sku, or null. */
    private static Object[] storeItem(String sku) {
        for (Object[] row : STORE_ITEMS) {
            if (row[1].equals(sku)) {
                return row;
            }
        }
        return null;
    }

    /** PURCHASE_Z_INFO → zOffers[{id, sku, amount, cost, valueLevel, badgeLevel, badgeText, bonusText}], developerPayload. */
    private Reply purchaseZInfo(Request request) throws JSONException {
        JSONArray offers = new JSONArray();
        for (Object[] row : STORE_ITEMS) {
            offers.put(new JSONObject().put("id", row[0]).put("sku", row[1]).put("amount", row[4])
                    .put("cost", row[5]).put("valueLevel", row[6]).put("badgeLevel", row[7])
                    .put("badgeText", row[8]).put("bonusText", row[9]));
        }
        return ok(new JSONObject().put("zOffers", offers).put("developerPayload", storePayload(request.user)));
    }

    /** PURCHASE_GOODS_INFO → gameGoods[{sku, title, description}], developerPayload. */
    private Reply purchaseGoodsInfo(Request request) throws JSONException {
        JSONArray goods = new JSONArray();
        for (Object[] row : STORE_ITEMS) {
            goods.put(new JSONObject().put("sku", row[1]).put("title", row[2]).put("description", row[3]));
        }
        return ok(new JSONObject().put("gameGoods", goods).put("developerPayload", storePayload(request.user)));
    }

    /**
     * PURCHASE_GOODS (sku, quantity, purchaseData: the order JSON the store returned) → user. An
     * order is credited once, and only when it is for the sku, carries the user's developer payload
     * and the store confirms its payment (setStorePayments): the sku's z times the quantity go to
     * the points balance.
     */
    private Reply purchaseGoods(Request request) throws JSONException {
        String sku = request.get("sku");
        Object[] item = storeItem(sku);
        if (item == null) {
            return fail(STATUS_MISSING_PARAMETER, "This store does not sell " + sku + ".");
        }
        JSONObject order;
        try {
            order = new JSONObject(String.valueOf(request.params.get("purchaseData")));
        } catch (JSONException e) {
            return fail(STATUS_MISSING_PARAMETER, "The purchase data could not be read.");
        }
        if (!sku.equals(order.optString("productId"))
                || !storePayload(request.user).equals(order.optString("developerPayload"))) {
            return fail(STATUS_PURCHASE_NOT_VALID, "The purchase does not belong to this order.");
        }
        String orderId = order.optString("orderId");
        if (creditedOrders.contains(orderId)) {
            return fail(STATUS_PURCHASE_NOT_VALID, "This purchase has already been credited.");
        }
        if (!storePays) {
            return fail(STATUS_STORE_DECLINED, "The store has not confirmed the payment for this purchase.");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(request.params.get("quantity"));
        } catch (NumberFormatException e) {
            quantity = 1;
        }
        creditedOrders.add(orderId);
        request.user.pointsBalance += (Integer) item[4] * quantity;
        return ok(new JSONObject().put("user", request.user.toJson()));
    }

    /**
     * The z packs the store sells, one row each: id, sku, title, description, amount (z), cost ($),
     * valueLevel, badgeLevel, badgeText, bonusText. The Z store offers them all (PURCHASE_Z_INFO),
     * the goods store describes them (PURCHASE_GOODS_INFO), and a paid purchase credits the z.
     */
    static final Object[][] STORE_ITEMS = {
        {1, "com.lanravo.z", "100 Z", "A pocketful of Z for a few practice games.", 100, 0.99, 1, 0, "", ""},
        {2, "com.lanravo.z_2", "550 Z", "A stack of Z with 10% extra.", 550, 4.99, 2, 1, "POPULAR", "+10% bonus"},
        {3, "com.lanravo.z_3", "1200 Z", "A chest of Z with 20% extra.", 1200, 9.99, 3, 2, "BEST VALUE", "+20% bonus"},
    };


    // ------------------------------------------------------------------------------------------
    // Play: tournament instances, entries, results, the stream, rematches, free points.

    /** The envelope's status when a join gives a wrong PIN. */
    public static final int STATUS_WRONG_PIN = 1101;
    /** The envelope's status when a request names a tournament or entry the player has not got. */
    public static final int STATUS_NO_SUCH_ENTRY = 1102;
    /** The envelope's status when free points are claimed before the timer has run out. */
    public static final int STATUS_NOT_CLAIMABLE = 1103;

    /**
     * Tournament (instance) states as the SDK's stream asks for them: open for entries and
     * scores, complete (its results search), cancelled (its "canceledResultSearch").
     */
    static final int STATE_OPEN = 1;
    static final int STATE_COMPLETE = 3;
    static final int STATE_CANCELLED = 4;
    /** Entry statuses: playing, aborted, finished (the SDK's canStart counts 2 and 4 as done). */
    static final int ENTRY_PLAYING = 1;
    static final int ENTRY_ABORTED = 2;
    static final int ENTRY_FINISHED = 4;

    /** A location fix older than this is stale for a cash join, which then asks for a fresh one. */
    static final long FRESH_FIX_MILLIS = 10 * 60 * 1000L;

    /** One played tournament: a template's row with up to maxNumOfPlayers entries. */
    private static final class Instance {
        int id;
        JSONObject template;
        int state = STATE_OPEN;
        long created;
        long updated;
        final List<Entry> entries = new ArrayList<Entry>();
        /** For a rematch: the only player who may join it. */
        Account invitee;
        /** Set on the replayed instance once a rematch of it exists. */
        boolean rematched;

        int maxPlayers() {
            return template.optInt("maxNumOfPlayers", 1);
        }

        boolean isCash() {
            return template.optDouble("entryFee", 0) > 0 || template.optDouble("prize", 0) > 0;
        }

        Entry entryOf(Account account) {
            for (Entry entry : entries) {
                if (entry.player == account) {
                    return entry;
                }
            }
            return null;
        }
    }

    /** A player's entry into an instance, with the metrics the game reported. */
    private static final class Entry {
        int entryId;
        Account player;
        int status = ENTRY_PLAYING;
        final Map<String, String> metrics = new LinkedHashMap<String, String>();
        int position;
        double prize;
        int prizePoints;
        long started;
        /** When the player's game last sent HEARTBEAT for this entry (0: never). */
        long heartbeat;
    }

    private final Map<Integer, Instance> instances = new LinkedHashMap<Integer, Instance>();
    private int nextInstanceId = 101;
    private int nextEntryId = 5001;

    /** The server's house players and the scores they already posted (SEEDED_SCORES). */
    private void seedInstances() {
        long now = System.currentTimeMillis();
        Map<Integer, Instance> open = new HashMap<Integer, Instance>();
        int house = 9001;
        for (Object[] row : SEEDED_SCORES) {
            Account player = findByUsername((String) row[1]);
            if (player == null) {
                // House players get ids of their own, so the players' ids count from the start.
                player = new Account();
                player.userId = String.valueOf(house++);
                player.username = (String) row[1];
                player.pointsBalance = START_POINTS;
                accounts.put(player.userId, player);
            }
            Instance instance = open.get(row[0]);
            if (instance == null) {
                instance = newInstance(template((Integer) row[0]), now);
                open.put((Integer) row[0], instance);
            }
            Entry entry = addEntry(instance, player, now);
            entry.metrics.put("score", String.valueOf(row[2]));
            entry.status = ENTRY_FINISHED;
        }
    }

    /**
     * Sets up a rematch challenge as if the first user had asked for it and played: a new
     * instance of the template that only the second user may join, holding the first user's score.
     * Returns its tournament id.
     */
    public synchronized int challenge(String fromUsername, String toUsername, int templateId, double score) {
        Account from = findByUsername(fromUsername);
        Account to = findByUsername(toUsername);
        if (from == null || to == null || template(templateId) == null) {
            throw new IllegalArgumentException("no user or template: " + fromUsername + ", " + toUsername + ", " + templateId);
        }
        long now = System.currentTimeMillis();
        Instance instance = newInstance(template(templateId), now);
        instance.invitee = to;
        Entry entry = addEntry(instance, from, now);
        entry.metrics.put("score", String.valueOf(score));
        entry.status = ENTRY_FINISHED;
        return instance.id;
    }

    /** Shows or hides a tournament of the offer (its "visible" flag in TOURNAMENT_INFO). */
    public synchronized void setOffered(int templateId, boolean visible) throws JSONException {
        template(templateId).put("visible", visible);
    }

    /** The tournament (instance) of that id as the tournament JSON the server sends, or null. */
    public synchronized JSONObject getTournament(int tournamentId) throws JSONException {
        Instance instance = instances.get(tournamentId);
        return instance == null ? null : instanceJson(instance);
    }

    private JSONObject template(int templateId) {
        for (JSONObject template : tournaments) {
            if (template.optInt("id") == templateId) {
                return template;
            }
        }
        return null;
    }

    private Instance newInstance(JSONObject template, long now) {
        Instance instance = new Instance();
        instance.id = nextInstanceId++;
        instance.template = template;
        instance.created = now;
        instance.updated = now;
        instances.put(instance.id, instance);
        return instance;
    }

    private Entry addEntry(Instance instance, Account player, long now) {
        Entry entry = new Entry();
        entry.entryId = nextEntryId++;
        entry.player = player;
        entry.started = now;
        instance.entries.add(entry);
        instance.updated = now;
        return entry;
    }

    /**
     * Ranks the entries when every seat is taken and every entry has finished or aborted: by the
     * first rule's metric in its sort order, aborted entries last; pays each place its prize and
     * every finisher the reward points.
     */
    private void completeIfDone(Instance instance) throws JSONException {
        if (instance.state != STATE_OPEN || instance.entries.size() < instance.maxPlayers()) {
            return;
        }
        for (Entry entry : instance.entries) {
            if (entry.status == ENTRY_PLAYING) {
                return;
            }
        }
        JSONObject rule = instance.template.getJSONArray("rules").getJSONObject(0);
        final String metric = rule.getString("metricName");
        final boolean ascending = "ASC".equalsIgnoreCase(rule.optString("sortOrder"));
        List<Entry> ranked = new ArrayList<Entry>(instance.entries);
        ranked.sort((a, b) -> {
            if (a.status != b.status) {
                return a.status == ENTRY_ABORTED ? 1 : -1;
            }
            if (a.status == ENTRY_ABORTED) {
                return 0;
            }
            int order = Double.compare(metricValue(a, metric), metricValue(b, metric));
            return ascending ? order : -order;
        });
        JSONArray prizes = instance.template.getJSONArray("prizes");
        for (int place = 0; place < ranked.size(); place++) {
            Entry entry = ranked.get(place);
            entry.position = place + 1;
            if (entry.status == ENTRY_FINISHED) {
                if (place < prizes.length()) {
                    entry.prize = prizes.getJSONObject(place).getDouble("prize");
                    entry.prizePoints = prizes.getJSONObject(place).getInt("prizePoints");
                }
                entry.player.balance += entry.prize;
                entry.player.pointsBalance += entry.prizePoints + instance.template.optInt("rewardPoints");
            }
            // The profile statistics count every ranked game: a win for first place.
            recordGame(entry.player.username, metricValue(entry, metric), entry.position == 1 ? 'W' : 'L');
        }
        instance.state = STATE_COMPLETE;
        instance.updated = System.currentTimeMillis();
    }

    private static double metricValue(Entry entry, String metric) {
        try {
            return Double.parseDouble(entry.metrics.get(metric));
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The tournament JSON of an instance: its template's fields, its id, state and players. */
    private JSONObject instanceJson(Instance instance) throws JSONException {
        JSONObject json = new JSONObject(instance.template.toString());
        json.put("id", instance.id);
        json.put("templateId", instance.template.getInt("id"));
        json.put("state", instance.state);
        json.put("dateCreated", instance.created);
        json.put("locked", false);
        JSONArray players = new JSONArray();
        for (Entry entry : instance.entries) {
            players.put(new JSONObject().put("username", entry.player.username)
                    .put("entryId", String.valueOf(entry.entryId)).put("status", entry.status)
                    .put("position", entry.position).put("prize", entry.prize)
                    .put("prizePoints", entry.prizePoints).put("started", entry.started));
        }
        json.put("players", players);
        return json;
    }

    private static JSONArray metricsJson(Map<String, String> metrics) throws JSONException {
        JSONArray list = new JSONArray();
        for (Map.Entry<String, String> metric : metrics.entrySet()) {
            list.put(new JSONObject().put("name", metric.getKey()).put("value", metric.getValue()));
        }
        return list;
    }

    /** {tournament, playerMetrics[entry...]} of an instance, as TOURNAMENT_STATUS and results send it. */
    private JSONObject statusJson(Instance instance) throws JSONException {
        JSONArray playerMetrics = new JSONArray();
        for (Entry entry : instance.entries) {
            JSONObject tournamentPlayer = new JSONObject().put("username", entry.player.username)
                    .put("entryId", String.valueOf(entry.entryId)).put("status", entry.status)
                    .put("position", entry.position).put("prize", entry.prize)
                    .put("prizePoints", entry.prizePoints).put("started", entry.started);
            playerMetrics.put(new JSONObject().put("secUserId", entry.player.userId)
                    .put("username", entry.player.username).put("entryId", entry.entryId)
                    .put("metrics", metricsJson(entry.metrics)).put("tournamentPlayer", tournamentPlayer)
                    .put("profilePictureUrl", entry.player.profilePictureUrl == null ? JSONObject.NULL
                            : entry.player.profilePictureUrl));
        }
        return new JSONObject().put("tournament", instanceJson(instance)).put("playerMetrics", playerMetrics);
    }

    /** One row of a player's game history (the SDK's TournamentResult) for their entry. */
    private JSONObject resultJson(Instance instance, Entry mine) throws JSONException {
        JSONObject template = instance.template;
        JSONObject result = new JSONObject();
        result.put("tournamentId", instance.id);
        result.put("tournamentName", template.getString("name"));
        result.put("tournamentTemplateId", template.getInt("id"));
        result.put("tournamentState", instance.state);
        result.put("dateCreated", instance.created);
        result.put("lastUpdated", instance.updated);
        result.put("position", mine.position);
        result.put("prizeAmount", mine.prize);
        result.put("prizePoints", mine.prizePoints);
        result.put("maxNumOfPlayers", instance.maxPlayers());
        result.put("isCash", instance.isCash());
        result.put("tournamentType", template.getInt("type"));
        result.put("showRematch", instance.state == STATE_COMPLETE && instance.maxPlayers() == 2 && !instance.rematched);
        result.put("gameMetrics", metricsJson(mine.metrics));
        JSONArray topPlayers = new JSONArray();
        Entry winner = null;
        for (Entry entry : instance.entries) {
            if (entry.position == 1) {
                winner = entry;
            }
            if (entry != mine) {
                topPlayers.put(new JSONObject().put("username", entry.player.username)
                        .put("displayName", entry.player.username)
                        .put("pictureUrl", entry.player.profilePictureUrl == null ? JSONObject.NULL
                                : entry.player.profilePictureUrl)
                        .put("position", entry.position).put("rematch", instance.rematched)
                        .put("awaiting", entry.status == ENTRY_PLAYING));
            }
        }
        if (instance.invitee != null && instance.entryOf(instance.invitee) == null) {
            topPlayers.put(new JSONObject().put("username", instance.invitee.username)
                    .put("displayName", instance.invitee.username).put("pictureUrl", JSONObject.NULL)
                    .put("position", -1).put("rematch", true).put("awaiting", true));
        }
        result.put("topPlayers", topPlayers);
        result.put("winnerGameMetrics", winner == null ? new JSONArray() : metricsJson(winner.metrics));
        return result;
    }

    /** The player's history rows, newest first, of the states asked for (null: all). */
    private List<JSONObject> history(Account player, Integer state) throws JSONException {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        List<Instance> all = new ArrayList<Instance>(instances.values());
        for (int i = all.size() - 1; i >= 0; i--) {
            Instance instance = all.get(i);
            Entry mine = instance.entryOf(player);
            if (mine != null && (state == null || instance.state == state)) {
                rows.add(resultJson(instance, mine));
            }
        }
        return rows;
    }

    private Instance instanceOf(Request request, String key) {
        try {
            return instances.get(Integer.parseInt(request.get(key)));
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The location the join carries: the lastKnownLocation parameter, else the Lanravo-Location header. */
    private static String[] joinLocation(Request request) {
        if (request.get("lastKnownLocation") != null) {
            return new String[] {request.get("lastKnownLocation")};
        }
        String header = request.location;
        if (header == null || header.length() == 0) {
            return null;
        }
        try {
            String fix = new String(Base64.getDecoder().decode(header), StandardCharsets.UTF_8);
            String[] parts = fix.split(",");
            if (parts.length < 4 || System.currentTimeMillis() - Long.parseLong(parts[3].trim()) > FRESH_FIX_MILLIS) {
                return null;
            }
            return parts;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Reply join(String command, JSONObject data) throws JSONException {
        return ok(new JSONObject().put("command", command).put("data", data));
    }

    /** A DIALOG_PROMPT with the given buttons (action names; each labelled as the action says). */
    private static Reply dialog(String title, String text, String... actions) throws JSONException {
        JSONArray buttons = new JSONArray();
        for (String action : actions) {
            String label = "TRY_AGAIN".equals(action) ? "Try again" : "ADD_FUNDS".equals(action) ? "Add funds"
                    : "BILLING".equals(action) ? "Add a card" : "Cancel";
            buttons.put(new JSONObject().put("action", action).put("label", label).put("dialogResource", "lanravo_i5_dialog_button"));
        }
        return join("DIALOG_PROMPT", new JSONObject().put("title", title).put("text", text).put("buttons", buttons));
    }

    /**
     * TOURNAMENT_JOIN (tournamentId, templateId, joinType, requestType INITIAL | WITH_GEO | WITH_PIN,
     * pin, lastKnownLocation..., the Lanravo-Location header) → command and data. The rules, in
     * order: a tournament for full accounts asks a guest to CREATE_ACCOUNT; the entry fee and
     * points must be covered (DIALOG_PROMPT, offering BILLING to link a card when none is on
     * file); a cash tournament needs a fresh location (REQUEST_GEO, then DIALOG_PROMPT when a
     * WITH_GEO retry still has none) and, when the player has set a PIN, the PIN (REQUEST_PIN; a wrong one fails). Then SUCCESS: the entry fee is
     * taken and the player gets an entry in an open instance of the template (a new one when none
     * has a free seat); data is the current tournament with the game's rules.
     */
    private Reply tournamentJoin(Request request) throws JSONException {
        Instance target = null;
        JSONObject template = null;
        String joinType = request.get("joinType");
        if ("INSTANCE".equals(joinType) || "REMATCH_ACCEPT".equals(joinType)) {
            target = instanceOf(request, "tournamentId");
        }
        if (target != null) {
            template = target.template;
        } else {
            try {
                template = template(Integer.parseInt(request.get("templateId")));
            } catch (RuntimeException e) {
                template = null;
            }
        }
        if (template == null) {
            return fail(STATUS_NO_SUCH_ENTRY, "That tournament is no longer on offer.");
        }
        Account user = request.user;
        if (target != null && (target.state != STATE_OPEN || target.entryOf(user) != null
                || target.entries.size() >= target.maxPlayers() || (target.invitee != null && target.invitee != user))) {
            return fail(STATUS_NO_SUCH_ENTRY, "That tournament can no longer be joined.");
        }
        if (template.getBoolean("needsFullReg") && user.anonymous) {
            return join("CREATE_ACCOUNT", new JSONObject());
        }
        double fee = template.getDouble("entryFee");
        int points = template.getInt("entryPoints");
        if (fee > user.balance) {
            return dialog("Not enough funds", "This tournament costs " + String.format("$%.2f", fee)
                    + " to enter. Add funds to play.", user.cardLast4 == null
                    ? new String[] {"BILLING", "ADD_FUNDS", "CANCEL"} : new String[] {"ADD_FUNDS", "CANCEL"});
        }
        if (points > user.pointsBalance) {
            return dialog("Not enough z", "This tournament costs z" + points + " to enter. Collect free z"
                    + " or play a free tournament.", "CANCEL");
        }
        if (fee > 0) {
            if (joinLocation(request) == null) {
                if ("WITH_GEO".equals(request.get("requestType"))) {
                    return dialog("Location needed", "Cash tournaments need your location. Turn on location"
                            + " services and try again.", "TRY_AGAIN", "CANCEL");
                }
                return join("REQUEST_GEO", new JSONObject().put("timeout", 30000));
            }
            if (user.pin != null) {
                if (!"WITH_PIN".equals(request.get("requestType"))) {
                    return join("REQUEST_PIN", new JSONObject());
                }
                if (!user.pin.equals(request.get("pin"))) {
                    return fail(STATUS_WRONG_PIN, "The PIN you entered is incorrect.");
                }
            }
        }
        long now = System.currentTimeMillis();
        // A rematch is always a new instance; any other join takes a free seat where there is one.
        if (target == null && !"REMATCH_INITIATE".equals(joinType)) {
            for (Instance instance : instances.values()) {
                if (instance.template == template && instance.state == STATE_OPEN && instance.invitee == null
                        && instance.entries.size() < instance.maxPlayers() && instance.entryOf(user) == null) {
                    target = instance;
                    break;
                }
            }
        }
        if (target == null) {
            target = newInstance(template, now);
        }
        user.balance -= fee;
        user.pointsBalance -= points;
        Entry entry = addEntry(target, user, now);
        return join("SUCCESS", currentTournament(target, entry));
    }

    /** The SUCCESS data: the SDK's current tournament, with the rules the game is played by. */
    private static JSONObject currentTournament(Instance instance, Entry entry) throws JSONException {
        JSONObject template = instance.template;
        JSONArray gameRules = new JSONArray();
        gameRules.put(new JSONObject().put("name", "tournamentId").put("value", String.valueOf(instance.id)));
        gameRules.put(new JSONObject().put("name", "mode").put("value", instance.isCash() ? "cash" : "practice"));
        // Every player of one instance plays the same level: the seed is the instance's.
        gameRules.put(new JSONObject().put("name", "seed").put("value", String.valueOf(instance.id * 7919L % 100003L)));
        gameRules.put(new JSONObject().put("name", "timeLimit").put("value", String.valueOf(template.getInt("timeout") / 10)));
        JSONObject data = new JSONObject();
        data.put("tournamentId", instance.id);
        data.put("playerId", entry.player.userId);
        data.put("entryId", entry.entryId);
        data.put("status", entry.status);
        data.put("error", "");
        data.put("gameRules", gameRules);
        data.put("tournamentRules", template.getJSONArray("rules"));
        return data;
    }

    /**
     * INITIATE_REMATCH_TOURNAMENT (tournamentId of a complete head-to-head, templateId,
     * joinType REMATCH_INITIATE) → as TOURNAMENT_JOIN: a new instance of the same template that
     * only the other player may join.
     */
    private Reply initiateRematch(Request request) throws JSONException {
        Instance old = instanceOf(request, "tournamentId");
        if (old == null || old.entryOf(request.user) == null || old.state != STATE_COMPLETE || old.rematched) {
            return fail(STATUS_NO_SUCH_ENTRY, "That game can't be rematched.");
        }
        Reply reply = tournamentJoin(request);
        if (reply.success && "SUCCESS".equals(((JSONObject) reply.result).getString("command"))) {
            Instance rematch = instances.get(((JSONObject) reply.result).getJSONObject("data").getInt("tournamentId"));
            for (Entry entry : old.entries) {
                if (entry.player != request.user) {
                    rematch.invitee = entry.player;
                }
            }
            old.rematched = true;
        }
        return reply;
    }

    /** ACCEPT_REMATCH_TOURNAMENT (tournamentId of the challenge) → as TOURNAMENT_JOIN into it. */
    private Reply acceptRematch(Request request) throws JSONException {
        Instance challenge = instanceOf(request, "tournamentId");
        if (challenge == null || challenge.invitee != request.user) {
            return fail(STATUS_NO_SUCH_ENTRY, "That challenge is no longer open.");
        }
        request.params.put("joinType", "REMATCH_ACCEPT");
        return tournamentJoin(request);
    }

    /** CANCEL_REMATCH_TOURNAMENT (tournamentId) → {}. The challenge is cancelled and its fees refunded. */
    private Reply cancelRematch(Request request) throws JSONException {
        Instance challenge = instanceOf(request, "tournamentId");
        if (challenge == null || challenge.state != STATE_OPEN || challenge.invitee == null
                || (challenge.invitee != request.user && challenge.entryOf(request.user) == null)) {
            return fail(STATUS_NO_SUCH_ENTRY, "That challenge is no longer open.");
        }
        challenge.state = STATE_CANCELLED;
        challenge.updated = System.currentTimeMillis();
        for (Entry entry : challenge.entries) {
            entry.player.balance += challenge.template.getDouble("entryFee");
            entry.player.pointsBalance += challenge.template.getInt("entryPoints");
        }
        return ok(new JSONObject());
    }

    /** TOURNAMENT_STATUS (id) → tournamentList[{tournament, playerMetrics}], promptForUsernameChange. */
    private Reply tournamentStatus(Request request) throws JSONException {
        Instance instance = instanceOf(request, "id");
        if (instance == null) {
            return fail(STATUS_NO_SUCH_ENTRY, "There is no such tournament.");
        }
        return ok(new JSONObject().put("tournamentList", new JSONArray().put(statusJson(instance)))
                .put("promptForUsernameChange", false));
    }

    /**
     * TOURNAMENT_POST_GAME_RESULT (LanravoTournamentGameResultRequest = {tournamentId,
     * results[{playerId, entryId, gamestatus, metrics[{name, value}]}]}) → tournamentList[{tournament,
     * playerMetrics}], user. The player's own playing entry takes the metrics and is finished; a
     * full instance whose entries are all done is ranked and paid.
     */
    private Reply postGameResult(Request request) throws JSONException {
        String body = request.get("LanravoTournamentGameResultRequest");
        if (body == null) {
            return fail(STATUS_MISSING_PARAMETER, "The game result is missing.");
        }
        JSONObject report = new JSONObject(body);
        Instance instance = instances.get(report.optInt("tournamentId"));
        JSONObject result = report.getJSONArray("results").getJSONObject(0);
        Entry entry = instance == null ? null : instance.entryOf(request.user);
        if (entry == null || entry.entryId != result.optInt("entryId") || entry.status != ENTRY_PLAYING) {
            return fail(STATUS_NO_SUCH_ENTRY, "There is no game of yours waiting for this result.");
        }
        JSONArray metrics = result.optJSONArray("metrics");
        for (int i = 0; metrics != null && i < metrics.length(); i++) {
            entry.metrics.put(metrics.getJSONObject(i).getString("name"), metrics.getJSONObject(i).getString("value"));
        }
        String metric = instance.template.getJSONArray("rules").getJSONObject(0).getString("metricName");
        if (!entry.metrics.containsKey(metric)) {
            return fail(STATUS_MISSING_PARAMETER, "The game result has no " + metric + ".");
        }
        entry.status = ENTRY_FINISHED;
        instance.updated = System.currentTimeMillis();
        completeIfDone(instance);
        return ok(new JSONObject().put("tournamentList", new JSONArray().put(statusJson(instance)))
                .put("user", request.user.toJson()));
    }

    /** TOURNAMENT_UPDATE_PLAYER_STATUS (tournamentId, entryId, status) → {}. 2 aborts the entry. */
    private Reply updatePlayerStatus(Request request) throws JSONException {
        Instance instance = instanceOf(request, "tournamentId");
        Entry entry = instance == null ? null : instance.entryOf(request.user);
        if (entry == null || !String.valueOf(entry.entryId).equals(request.get("entryId"))) {
            return fail(STATUS_NO_SUCH_ENTRY, "There is no such entry of yours.");
        }
        if (entry.status == ENTRY_PLAYING) {
            entry.status = Integer.parseInt(request.get("status"));
            instance.updated = System.currentTimeMillis();
            completeIfDone(instance);
        }
        return ok(new JSONObject().put("tournamentList", new JSONArray().put(statusJson(instance))));
    }

    /** HEARTBEAT (entryId) → {}: the player's game is still running this entry. */
    private Reply heartbeat(Request request) throws JSONException {
        for (Instance instance : instances.values()) {
            Entry entry = instance.entryOf(request.user);
            if (entry != null && String.valueOf(entry.entryId).equals(request.get("entryId"))) {
                entry.heartbeat = System.currentTimeMillis();
                return ok(new JSONObject());
            }
        }
        return fail(STATUS_NO_SUCH_ENTRY, "There is no such entry of yours.");
    }

    /** USER_GAME_HISTORY (secUserId) → gameHistory[result...], every state, newest first. */
    private Reply userGameHistory(Request request) throws JSONException {
        Account player = request.get("secUserId") == null ? request.user : accounts.get(request.get("secUserId"));
        if (player == null) {
            return fail(STATUS_NO_SUCH_ENTRY, "There is no such player.");
        }
        return ok(new JSONObject().put("gameHistory", new JSONArray(history(player, null))));
    }

    /**
     * PLAYER_STREAM (playerStreamRequest = {challengeTournament[{pageSize, offset}],
     * playerGameHistory[{tournamentState, pageSize, offset}]}, secUserId) → playerStream
     * {playerGameHistory[{tournamentState, result[...]}], challengeTournaments{tournaments[{player,
     * tournament}]}}: the pages of the player's rows of each state asked for, and the open
     * rematch challenges waiting for the player.
     */
    private Reply playerStream(Request request) throws JSONException {
        JSONObject ask = new JSONObject(request.get("playerStreamRequest") == null ? "{}" : request.get("playerStreamRequest"));
        JSONArray histories = new JSONArray();
        JSONArray searches = ask.optJSONArray("playerGameHistory");
        for (int i = 0; searches != null && i < searches.length(); i++) {
            JSONObject search = searches.getJSONObject(i);
            List<JSONObject> rows = history(request.user, search.getInt("tournamentState"));
            histories.put(new JSONObject().put("tournamentState", search.getInt("tournamentState"))
                    .put("result", new JSONArray(page(rows, search))));
        }
        List<JSONObject> challenges = new ArrayList<JSONObject>();
        for (Instance instance : instances.values()) {
            if (instance.invitee == request.user && instance.state == STATE_OPEN && instance.entryOf(request.user) == null) {
                Account from = instance.entries.get(0).player;
                challenges.add(new JSONObject().put("player", new JSONObject().put("displayName", from.username)
                        .put("pictureUrl", from.profilePictureUrl == null ? "" : from.profilePictureUrl)
                        .put("username", from.username)).put("tournament", instanceJson(instance)));
            }
        }
        JSONArray challengeAsk = ask.optJSONArray("challengeTournament");
        if (challengeAsk != null && challengeAsk.length() > 0) {
            challenges = page(challenges, challengeAsk.getJSONObject(0));
        }
        JSONObject stream = new JSONObject().put("playerGameHistory", histories)
                .put("challengeTournaments", new JSONObject().put("tournaments", new JSONArray(challenges)));
        return ok(new JSONObject().put("playerStream", stream));
    }

    private static List<JSONObject> page(List<JSONObject> rows, JSONObject search) {
        int offset = Math.min(search.optInt("offset", 0), rows.size());
        int size = search.optInt("pageSize", rows.size());
        return rows.subList(offset, Math.min(rows.size(), offset + Math.max(size, 0)));
    }

    /** The free points (REGEN_POINTS every REGEN_PERIOD_SECONDS) as the SDK's ClaimablePoints reads them. */
    private static JSONObject regenJson(Account account) throws JSONException {
        long waited = (System.currentTimeMillis() - account.regenClaimedAt) / 1000L;
        long left = Math.max(0, REGEN_PERIOD_SECONDS - waited);
        return new JSONObject().put("points", REGEN_POINTS).put("claimable", left == 0)
                .put("secondsUntilClaimable", left).put("regenPeriodSeconds", REGEN_PERIOD_SECONDS);
    }

    /** REGEN_LIST → regenPoints{points, claimable, secondsUntilClaimable, regenPeriodSeconds}. */
    private Reply regenList(Request request) throws JSONException {
        return ok(new JSONObject().put("regenPoints", regenJson(request.user)));
    }

    /** REGEN_CLAIM → regenPoints, user: the points are added and the timer starts again; early claims fail. */
    private Reply regenClaim(Request request) throws JSONException {
        if (!regenJson(request.user).getBoolean("claimable")) {
            return fail(STATUS_NOT_CLAIMABLE, "Your free z are not ready yet.");
        }
        request.user.pointsBalance += REGEN_POINTS;
        request.user.regenClaimedAt = System.currentTimeMillis();
        return ok(new JSONObject().put("regenPoints", regenJson(request.user)).put("user", request.user.toJson()));
    }

    /** Free points and how often they come. */
    static final int REGEN_POINTS = 250;
    static final int REGEN_PERIOD_SECONDS = 4 * 60 * 60;

    /**
     * House players who have already played and wait for opponents: template id, username, score.
     * Rows of one template share one open instance, which a new player's join fills.
     */
    static final Object[][] SEEDED_SCORES = {
        {1, "RivalAnn", 1200},
        {2, "RivalBen", 800},
        {2, "RivalCat", 1500},
        {4, "RivalDan", 950},
    };
    // ------------------------------------------------------------------------------------------
    // Accounts: password reminders, email verification, password change, card link,
    // customer service, the welcome-back check-in.

    /** Status of a reminder for a name or email no account with an email holds. */
    public static final int STATUS_NO_SUCH_ACCOUNT = 1010;
    /** Status of a password change whose current password is wrong. */
    public static final int STATUS_WRONG_PASSWORD = 1011;
    /** Status of a verification request for an email already verified. */
    public static final int STATUS_ALREADY_VERIFIED = 1012;

    /** The emails the server sent (reminders, verification links), "to: text", in order. */
    private final List<String> mailSent = new ArrayList<String>();
    /** The customer-service messages received, {userId, deviceId, subject, description}. */
    private final List<JSONObject> supportMessages = new ArrayList<JSONObject>();

    /** The emails the server sent, "to: text", in order (for tests to check them). */
    public synchronized List<String> getMailSent() {
        return new ArrayList<String>(mailSent);
    }

    /** The customer-service messages received, in order (for tests to check them). */
    public synchronized List<JSONObject> getSupportMessages() {
        return new ArrayList<JSONObject>(supportMessages);
    }

    /**
     * Gives the user a finished game, as if an instance of the template had been played out
     * against a house player at the given time: the user takes first place when won, else
     * second. Returns the tournament id.
     */
    public synchronized int addFinishedGame(String username, int templateId, boolean won, long finishedAt) throws JSONException {
        Account user = findByUsername(username);
        JSONObject template = template(templateId);
        if (user == null || template == null || template.getInt("maxNumOfPlayers") != 2) {
            throw new IllegalArgumentException("no user or head-to-head template: " + username + ", " + templateId);
        }
        Account house = findByUsername(SEEDED_SCORES[0][1].toString());
        Instance instance = newInstance(template, finishedAt);
        Entry mine = addEntry(instance, user, finishedAt);
        Entry theirs = addEntry(instance, house, finishedAt);
        mine.metrics.put("score", won ? "200" : "100");
        theirs.metrics.put("score", won ? "100" : "200");
        mine.status = ENTRY_FINISHED;
        theirs.status = ENTRY_FINISHED;
        completeIfDone(instance);
        instance.updated = finishedAt;
        return instance.id;
    }

    /** USER_FORGOT_PASSWORD (emailOrUsername): mails the account's username and a reset link. */
    private Reply userForgotPassword(Request request) throws JSONException {
        String name = request.get("emailOrUsername");
        Account account = name == null ? null : findByUsername(name);
        if (account == null && name != null) {
            account = findByEmail(name);
        }
        if (account == null || account.email == null) {
            return fail(STATUS_NO_SUCH_ACCOUNT, "No account with an email address matches that username or email.");
        }
        mailSent.add(account.email + ": Your username is " + account.username
                + ". Follow the link to choose a new password: /reset/" + UUID.randomUUID());
        return ok(new JSONObject());
    }

    /** USER_SEND_EMAIL_VERIFICATION: mails the verification link to the session user's email. */
    private Reply userSendEmailVerification(Request request) throws JSONException {
        Account user = request.user;
        if (user.email == null) {
            return fail(STATUS_EMAIL_NOT_VALID, "Please set an email address first.");
        }
        if (user.emailVerified) {
            return fail(STATUS_ALREADY_VERIFIED, "Your email address is already verified.");
        }
        mailSent.add(user.email + ": Follow the link to verify your email address: /verify/" + user.userId);
        return ok(new JSONObject());
    }

    /** USER_CHANGE_PASSWORD (currentPassword, newPassword) → the user. */
    private Reply userChangePassword(Request request) throws JSONException {
        Account user = request.user;
        if (user.password != null && !user.password.equals(request.params.get("currentPassword"))) {
            return fail(STATUS_WRONG_PASSWORD, "Your current password is not correct.");
        }
        if (request.get("newPassword") == null) {
            return fail(STATUS_MISSING_PARAMETER, "Please enter a new password.");
        }
        user.password = request.get("newPassword");
        return ok(user.toJson());
    }

    /**
     * PAYMENT_ASSOCIATE_CARD (cardNumber, expMonth, expYear, securityCode, zip): checks the card
     * and keeps it on file; declined unless card payments are set to pay.
     */
    private Reply paymentAssociateCard(Request request) throws JSONException {
        String number = request.get("cardNumber") == null ? null : request.get("cardNumber").replaceAll("[\\s-]", "");
        if (number == null || !number.matches("[0-9]{13,19}") || !luhn(number)) {
            return fail(STATUS_CARD_NUMBER_INVALID, "That card number is not valid.");
        }
        if (!cardPays) {
            return fail(STATUS_CARD_DECLINED, "Your card was declined.");
        }
        request.user.cardLast4 = number.substring(number.length() - 4);
        request.user.cardExpMonth = request.get("expMonth");
        request.user.cardExpYear = request.get("expYear");
        request.user.cardZip = request.get("zip");
        return ok(new JSONObject().put("user", request.user.toJson()));
    }

    /** CONTACT_US (session) and CONTACT_US_ANONYMOUS (deviceId): subject and description. */
    private Reply contactUs(Request request) throws JSONException {
        if (request.get("description") == null || request.get("description").trim().length() == 0) {
            return fail(STATUS_MISSING_PARAMETER, "Please describe your issue.");
        }
        supportMessages.add(new JSONObject()
                .put("userId", request.user == null ? JSONObject.NULL : request.user.userId)
                .put("deviceId", request.get("deviceId") == null ? JSONObject.NULL : request.get("deviceId"))
                .put("subject", request.get("subject") == null ? JSONObject.NULL : request.get("subject"))
                .put("description", request.get("description")));
        return ok(new JSONObject().put("ticketId", supportMessages.size()));
    }

    /**
     * CHECKIN_LANRAVO_RESUME (age: milliseconds since the player's last game history) →
     * showWelcomeBack, and when games finished in that time: cashWinnings (net $ of the cash
     * games) or, with no cash game among them, zWinnings (net z), and finishedGames.
     */
    private Reply checkinResume(Request request) throws JSONException {
        long age;
        try {
            age = Long.parseLong(request.get("age"));
        } catch (RuntimeException e) {
            return fail(STATUS_MISSING_PARAMETER, "The age of the last check-in is missing.");
        }
        long since = System.currentTimeMillis() - age;
        JSONArray finished = new JSONArray();
        boolean cash = false;
        double cashNet = 0;
        int pointsNet = 0;
        for (Instance instance : instances.values()) {
            Entry mine = instance.entryOf(request.user);
            if (mine != null && instance.state == STATE_COMPLETE && instance.updated >= since) {
                finished.put(resultJson(instance, mine));
                cash |= instance.isCash();
                cashNet += mine.prize - instance.template.optDouble("entryFee", 0);
                pointsNet += mine.prizePoints - instance.template.optInt("entryPoints", 0);
            }
        }
        JSONObject result = new JSONObject().put("showWelcomeBack", finished.length() > 0);
        if (finished.length() > 0) {
            if (cash) {
                result.put("cashWinnings", cashNet);
            } else {
                result.put("zWinnings", pointsNet);
            }
            result.put("finishedGames", finished);
        }
        return ok(result);
    }

    /**
     * POST .../gamestats (Lanravo.reportStats): keeps the report; an app id and a stats object are
     * needed, else 400.
     */
    private void gameStats(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> form = parseQuery(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        if (form.get("appId") == null || form.get("stats") == null) {
            sendEnvelope(exchange, 400, fail(STATUS_MISSING_PARAMETER, "appId and stats are needed"));
            return;
        }
        JSONObject stats = new JSONObject(form.get("stats"));
        synchronized (this) {
            requestLog.add("gamestats");
            gameStats.add(form);
        }
        sendEnvelope(exchange, 200, ok(new JSONObject().put("stats", stats.length())));
    }

    /** The statistics reports received at .../gamestats, oldest first. */
    public synchronized List<Map<String, String>> getGameStats() {
        return new ArrayList<Map<String, String>>(gameStats);
    }

    // Handlers added by later issues go above this line.
}
