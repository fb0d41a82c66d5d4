/*
 * Stand-in for the app's three servers (queue API, site, postal API): the queue API part.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import stub.server.PostalStubServer.Reply;
import stub.server.StubData.Branch;
import stub.server.StubData.QueueType;

import static stub.server.StubData.ISO;
import static stub.server.StubData.map;

/**
 * Stand-in for the queue API (CentralAPI/...): anonymous users and their tokens, phone
 * identification, the locations and services of the branches, calendars and slots, and the visits
 * booked on them. Every call but UserCreateAnonymous needs a known user token in the Token header.
 */
final class QueueApi {

    static final int ORGANIZATION_ID = 11;
    /** Days ahead that calendars are opened. */
    private static final int HORIZON_DAYS = 30;

    private static final class User {
        final String username;
        String phone;

        User(String username) {
            this.username = username;
        }
    }

    private static final class Visit {
        final int id, serviceId, minutes;
        final String phone, ticket;
        final Branch branch;
        final QueueType type;
        final LocalDate date;

        Visit(int id, String phone, Branch branch, QueueType type, LocalDate date, int minutes, String ticket) {
            this.id = id;
            this.phone = phone;
            this.branch = branch;
            this.type = type;
            this.serviceId = branch.queueServiceId(type.id);
            this.date = date;
            this.minutes = minutes;
            this.ticket = ticket;
        }

        LocalDateTime time() {
            return date.atTime(minutes / 60, minutes % 60);
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, Integer> customers = new HashMap<>();
    private final Map<Integer, Visit> visits = new LinkedHashMap<>();
    private final Map<String, Integer> calendarIds = new HashMap<>();
    private final Map<Integer, String> calendars = new HashMap<>();
    private int nextUser = 1, nextVisit = 9001, nextCalendar = 501;

    Reply handle(String op, Map<String, String> q, String token) {
        if (op.equals("usercreateanonymous")) {
            return createAnonymous();
        }
        User user = token == null ? null : users.get(token);
        if (user == null) {
            return new Reply(401, map("Success", false, "ErrorMessage", "Invalid or missing user token"));
        }
        switch (op) {
            case "usergetinfo": return userInfo(user);
            case "usersignout": users.remove(token); return ok(map("Success", true, "ErrorMessage", null));
            case "organizationidentify": return identify(user, q);
            case "locationsearch": return locationSearch(q);
            case "locationgetservices": return locationServices(q);
            case "servicegetinfo": return serviceInfo(q);
            case "searchavailabledates": return availableDates(q);
            case "searchavailableslots": return availableSlots(q);
            case "appointmentset": return appointmentSet(user, q);
            case "appointmentcancel": return appointmentCancel(user, q);
            case "visitgetfuture": return futureVisits(user);
            default: return new Reply(404, map("Success", false, "ErrorMessage", "No such operation: " + op));
        }
    }

    // ---- users ----

    private Reply createAnonymous() {
        String token = UUID.randomUUID().toString().replace("-", "");
        User user = new User("anonymous" + nextUser++);
        users.put(token, user);
        return ok(map("Success", true, "ErrorMessage", null, "Results", map("username", user.username, "token", token)));
    }

    private Reply userInfo(User user) {
        List<Visit> future = visitsOf(user.phone);
        return ok(map("Success", true, "ErrorMessage", null, "Results", map(
                "username", user.username, "emailAddress", null, "isExternalLogin", false,
                "hasActiveVisits", !future.isEmpty(), "hasMultipleVisits", future.size() > 1,
                "visitId", future.isEmpty() ? 0 : future.get(0).id)));
    }

    /** Binds a valid mobile number (10 digits starting 05) to the user; proceedAnyway makes a new customer. */
    private Reply identify(User user, Map<String, String> q) {
        if (intParam(q, "organizationid") != ORGANIZATION_ID) {
            return failure("Unknown organization");
        }
        String phone = q.getOrDefault("identificationvalue", "").replace("-", "").trim();
        boolean identified = phone.matches("05\\d{8}")
                && (customers.containsKey(phone) || "true".equalsIgnoreCase(q.get("proceedanyway")));
        if (identified) {
            if (!customers.containsKey(phone)) {
                customers.put(phone, customers.size() + 1);
            }
            user.phone = phone;
        }
        return ok(map("Success", true, "ErrorMessage", null, "Results", map("IsIdentified", identified,
                "IsOptional", false, "QFlowCustomerId", identified ? String.valueOf(customers.get(phone)) : null)));
    }

    // ---- locations and services ----

    private Reply locationSearch(Map<String, String> q) {
        if (intParam(q, "organizationid") != ORGANIZATION_ID) {
            return failure("Unknown organization");
        }
        final double[] position = position(q.get("position"));
        String phrase = q.getOrDefault("searchphrase", "").trim().toLowerCase(Locale.ROOT);
        int serviceType = intParam(q, "servicetypeid");
        List<Branch> found = new ArrayList<>();
        for (Branch b : StubData.queueLocations()) {
            boolean typeMatch = serviceType == 0 || contains(b.queueTypes, serviceType);
            String text = (b.name + " " + b.city + " " + b.address()).toLowerCase(Locale.ROOT);
            if (b.locationId > 0 && typeMatch && text.contains(phrase)) {
                found.add(b);
            }
        }
        if ("distance".equalsIgnoreCase(q.get("orderby")) && position != null) {
            found.sort(Comparator.comparingDouble(b -> distance(position, b)));
        } else {
            found.sort(Comparator.comparing(b -> b.name));
        }
        int perPage = Math.max(1, intParam(q, "resultsinpage"));
        int from = (Math.max(1, intParam(q, "currentpage")) - 1) * perPage;
        List<Object> results = new ArrayList<>();
        for (Branch b : found.subList(Math.min(from, found.size()), Math.min(from + perPage, found.size()))) {
            results.add(map("ServiceId", b.queueTypes.length == 1 ? b.queueServiceId(b.queueTypes[0]) : 0,
                    "LocationId", b.locationId, "LocationName", b.name,
                    "Distance", position == null ? null : (double) Math.round(distance(position, b)),
                    "Address1", b.address(), "City", b.city, "ServiceCount", b.queueTypes.length,
                    "Latitude", b.lat, "Longitude", b.lng, "generalMessageTitle", b.generalTitle,
                    "generalMessageDescription", b.generalText, "isMakeAppointment", true));
        }
        return list(results, found.size());
    }

    private Reply locationServices(Map<String, String> q) {
        Branch b = StubData.branchByLocation(intParam(q, "locationid"));
        if (b == null) {
            return failure("Location not found");
        }
        int serviceType = intParam(q, "servicetypeid");
        List<Object> results = new ArrayList<>();
        for (int typeId : b.queueTypes) {
            QueueType type = StubData.QUEUE_TYPES.get(typeId);
            if (serviceType == 0 || serviceType == typeId) {
                results.add(map("serviceId", b.queueServiceId(typeId), "serviceName", type.name,
                        "description", type.description, "waitingTime", String.valueOf(waitSeconds(b) / 60),
                        "showStats", false, "HasFIFOService", true, "HasCalendarService", true));
            }
        }
        int perPage = Math.max(1, intParam(q, "resultsinpage"));
        int from = (Math.max(1, intParam(q, "currentpage")) - 1) * perPage;
        int total = results.size();
        return list(results.subList(Math.min(from, total), Math.min(from + perPage, total)), total);
    }

    private Reply serviceInfo(Map<String, String> q) {
        int serviceId = intParam(q, "serviceid");
        Branch b = branchOfService(serviceId);
        if (b == null) {
            return failure("Service not found");
        }
        QueueType type = StubData.QUEUE_TYPES.get(serviceId % 10);
        double[] position = position(q.get("position"));
        LocalDateTime now = LocalDateTime.now();
        return ok(map("Success", true, "ErrorMessage", null, "Results", map(
                "ServiceName", type.name, "PublicDescription", type.description, "ShowStats", false,
                "Distance", position == null ? "" : String.valueOf(Math.round(distance(position, b))),
                "ServiceTypeId", String.valueOf(type.id), "LocationId", String.valueOf(b.locationId),
                "LocationName", b.name, "Name", type.name, "WaitingTime", String.valueOf(waitSeconds(b) / 60),
                "IsWorkingTime", b.openAt(now), "IsWorkDay", !b.hoursOn(now.toLocalDate()).isEmpty(),
                "PositionValidated", position != null)));
    }

    // ---- calendars, slots and visits ----

    private Reply availableDates(Map<String, String> q) {
        int serviceId = intParam(q, "serviceid");
        if (branchOfService(serviceId) == null) {
            return failure("Service not found");
        }
        LocalDate today = LocalDate.now();
        LocalDate start = today;
        try {
            start = LocalDate.parse(q.getOrDefault("startdate", ""), StubData.DAY);
        } catch (RuntimeException e) {
            // no or bad start date: from today
        }
        if (start.isBefore(today)) {
            start = today;
        }
        int max = intParam(q, "maxresults") > 0 ? intParam(q, "maxresults") : 20;
        List<Object> results = new ArrayList<>();
        for (LocalDate d = start; d.isBefore(today.plusDays(HORIZON_DAYS)) && results.size() < max; d = d.plusDays(1)) {
            if (!freeSlots(serviceId, d, 0).isEmpty()) {
                results.add(map("calendarId", calendarId(serviceId, d), "calendarDate", ISO.format(d.atStartOfDay())));
            }
        }
        return list(results, results.size());
    }

    private Reply availableSlots(Map<String, String> q) {
        int serviceId = intParam(q, "serviceid");
        String calendar = calendars.get(intParam(q, "calendarid"));
        if (calendar == null || !calendar.startsWith(serviceId + "|")) {
            return failure("Calendar not found");
        }
        LocalDate date = LocalDate.parse(calendar.substring(calendar.indexOf('|') + 1));
        List<Object> results = new ArrayList<>();
        for (int minutes : freeSlots(serviceId, date, intParam(q, "daypart"))) {
            results.add(map("Time", minutes));
        }
        return list(results, results.size());
    }

    private Reply appointmentSet(User user, Map<String, String> q) {
        if (user.phone == null) {
            return failure("The customer is not identified");
        }
        int serviceId = intParam(q, "serviceid");
        Branch b = branchOfService(serviceId);
        LocalDate date;
        try {
            date = LocalDate.parse(q.getOrDefault("appointmentdate", ""), StubData.DAY);
        } catch (RuntimeException e) {
            return failure("Bad appointment date");
        }
        int minutes = intParam(q, "appointmenttime");
        if (b == null || !freeSlots(serviceId, date, 0).contains(minutes)) {
            return failure("The selected time is not available");
        }
        QueueType type = StubData.QUEUE_TYPES.get(serviceId % 10);
        int sameDay = 0;
        for (Visit v : visits.values()) {
            sameDay += v.serviceId == serviceId && v.date.equals(date) ? 1 : 0;
        }
        Visit visit = new Visit(nextVisit++, user.phone, b, type, date, minutes,
                type.letter + String.format(Locale.ROOT, "%03d", sameDay + 1));
        visits.put(visit.id, visit);
        return ok(map("Success", true, "ErrorMessage", null, "Message", null, "Results", map(
                "VisitId", visit.id, "ServiceName", type.name, "LocationName", b.name,
                "TicketNumber", visit.ticket, "ReferenceDate", ISO.format(visit.time()),
                "CurrentEntityStatus", 1, "CurrentEntityStatusName", "Scheduled",
                "CurrentServiceId", String.valueOf(serviceId))));
    }

    private Reply appointmentCancel(User user, Map<String, String> q) {
        Visit visit = visits.get(intParam(q, "visitid"));
        if (visit == null || user.phone == null || !visit.phone.equals(user.phone)) {
            return failure("Visit not found");
        }
        visits.remove(visit.id);
        return ok(map("Success", true, "ErrorMessage", null, "Message", null, "Results", map("VisitId", visit.id)));
    }

    private Reply futureVisits(User user) {
        List<Object> results = new ArrayList<>();
        for (Visit v : visitsOf(user.phone)) {
            results.add(map("VisitId", v.id, "LocationId", v.branch.locationId, "ServiceId", v.serviceId,
                    "LocationName", v.branch.name, "ServiceName", v.type.name, "TicketNumber", v.ticket,
                    "ReferenceDate", ISO.format(v.time()), "CurrentEntityStatus", "1",
                    "CurrentEntityStatusName", "Scheduled", "OrganizationId", String.valueOf(ORGANIZATION_ID),
                    "CancellationAllowed", "true"));
        }
        return list(results, results.size());
    }

    /** The customer's visits from now on, earliest first; none without a phone. */
    private List<Visit> visitsOf(String phone) {
        List<Visit> result = new ArrayList<>();
        LocalDateTime now = LocalDateTime.now();
        for (Visit v : visits.values()) {
            if (phone != null && v.phone.equals(phone) && !v.time().isBefore(now)) {
                result.add(v);
            }
        }
        result.sort(Comparator.comparing(Visit::time));
        return result;
    }

    /**
     * Slot starts (minutes after midnight) of a service on a date: every slot length within the
     * branch's hours of that date, less booked slots and, today, the past. dayPart 1 = before noon,
     * 2 = from noon, else the whole day.
     */
    private List<Integer> freeSlots(int serviceId, LocalDate date, int dayPart) {
        Branch b = branchOfService(serviceId);
        if (b == null) {
            return Collections.emptyList();
        }
        int step = StubData.QUEUE_TYPES.get(serviceId % 10).slotMinutes;
        LocalDateTime now = LocalDateTime.now();
        int nowMinutes = date.equals(now.toLocalDate()) ? now.getHour() * 60 + now.getMinute() : -1;
        List<String> hours = b.hoursOn(date);
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i + 1 < hours.size(); i += 2) {
            for (int t = StubData.minutes(hours.get(i)); t + step <= StubData.minutes(hours.get(i + 1)); t += step) {
                boolean inPart = dayPart == 1 ? t < 720 : dayPart != 2 || t >= 720;
                if (t > nowMinutes && inPart && !booked(serviceId, date, t)) {
                    slots.add(t);
                }
            }
        }
        return slots;
    }

    private boolean booked(int serviceId, LocalDate date, int minutes) {
        for (Visit v : visits.values()) {
            if (v.serviceId == serviceId && v.date.equals(date) && v.minutes == minutes) {
                return true;
            }
        }
        return false;
    }

    private int calendarId(int serviceId, LocalDate date) {
        String key = serviceId + "|" + date;
        Integer id = calendarIds.get(key);
        if (id == null) {
            id = nextCalendar++;
            calendarIds.put(key, id);
            calendars.put(id, key);
        }
        return id;
    }

    /** Seconds a new customer waits at a branch now: the queue plus the visits booked for the coming hour. */
    int waitSeconds(Branch b) {
        LocalDateTime now = LocalDateTime.now();
        if (!b.openAt(now)) {
            return 0;
        }
        int queue = b.waiting;
        for (Visit v : visits.values()) {
            queue += v.branch == b && !v.time().isBefore(now) && v.time().isBefore(now.plusHours(1)) ? 1 : 0;
        }
        return queue * StubData.SECONDS_PER_CUSTOMER;
    }

    private static Branch branchOfService(int serviceId) {
        Branch b = StubData.branchByLocation(serviceId / 10);
        return b != null && contains(b.queueTypes, serviceId % 10) ? b : null;
    }

    // ---- helpers ----

    /** The position parameter is the app's position as JSON ({"lat","lng","accuracy"}); "null" or 0,0 is none. */
    private static double[] position(String json) {
        try {
            JsonElement e = JsonParser.parseString(json == null ? "" : json);
            if (e.isJsonObject()) {
                JsonObject o = e.getAsJsonObject();
                double lat = o.has("lat") ? o.get("lat").getAsDouble() : 0;
                double lng = o.has("lng") ? o.get("lng").getAsDouble() : 0;
                return lat == 0 && lng == 0 ? null : new double[]{lat, lng};
            }
        } catch (RuntimeException ignored) {
            // not a position
        }
        return null;
    }

    /** Metres between a position and a branch (haversine). */
    private static double distance(double[] position, Branch b) {
        double dLat = Math.toRadians(b.lat - position[0]);
        double dLng = Math.toRadians(b.lng - position[1]);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(position[0])) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    static int intParam(Map<String, String> q, String name) {
        try {
            return Integer.parseInt(q.getOrDefault(name, "").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Reply ok(Object body) {
        return new Reply(200, body);
    }

    private static Reply list(List<Object> results, int total) {
        return ok(map("Success", true, "ErrorMessage", null, "TotalResults", total, "Results", results));
    }

    private static Reply failure(String message) {
        return ok(map("Success", false, "ErrorMessage", message, "Message", message, "Results", null));
    }
}
