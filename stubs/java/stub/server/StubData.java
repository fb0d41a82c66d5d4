/*
 * Stand-in for the app's three servers (queue API, site, postal API): the data it answers from.
 */
package stub.server;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data sets the stand-in server answers from: branches with their hours and queue services,
 * the address book, traced items, currency rates and banners. Dates in the data are days (or
 * hours) from the time the data was loaded.
 */
final class StubData {

    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TRACE_TIME = DateTimeFormatter.ofPattern("dd/MM/yyyy HH:mm");

    /** The moment the data was loaded: the relative days and hours of the data count from it. */
    static final LocalDateTime BASE_TIME = LocalDateTime.now();
    static final LocalDate BASE_DAY = BASE_TIME.toLocalDate();

    /** Seconds one customer takes at a counter; the wait time is the queue times this. */
    static final int SECONDS_PER_CUSTOMER = 150;

    private StubData() {
    }

    /** 1 = Sunday to 7 = Saturday, the day numbers of the branch hours. */
    static int dayNumber(LocalDate date) {
        return date.getDayOfWeek().getValue() % 7 + 1;
    }

    /** "HH:mm:ss" to minutes after midnight. */
    static int minutes(String time) {
        String[] p = time.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    // ---- branches ----

    static final class TempHours {
        final int dayOffset;
        final String open, close;
        final int messageId;
        final String title, text;

        TempHours(int dayOffset, String open, String close, int messageId, String title, String text) {
            this.dayOffset = dayOffset;
            this.open = open;
            this.close = close;
            this.messageId = messageId;
            this.title = title;
            this.text = text;
        }

        boolean closedAllDay() {
            return open.equals(close);
        }
    }

    static final class Branch {
        final int number, type, house, locationId, waitCode, waiting;
        final String name, city, street, phone;
        final double lat, lng;
        final int[] services;
        final int[] queueTypes;
        final Map<Integer, List<String>> week = new HashMap<>();
        final List<TempHours> temp = new ArrayList<>();
        final List<String[]> accessibility = new ArrayList<>();
        String generalTitle = "", generalText = "";

        Branch(int number, String name, int type, String city, String street, int house, String phone, double lat,
               double lng, int[] services, int locationId, int waitCode, int waiting, int... queueTypes) {
            this.number = number;
            this.name = name;
            this.type = type;
            this.city = city;
            this.street = street;
            this.house = house;
            this.phone = phone;
            this.lat = lat;
            this.lng = lng;
            this.services = services;
            this.locationId = locationId;
            this.waitCode = waitCode;
            this.waiting = waiting;
            this.queueTypes = queueTypes;
        }

        /** Weekly hours, e.g. "1-5=08:00-13:00,16:00-18:00;6=08:00-12:00" (days 1 = Sunday to 7). */
        Branch hours(String spec) {
            for (String part : spec.split(";")) {
                String[] dayAndTimes = part.split("=");
                String[] days = dayAndTimes[0].split("-");
                List<String> times = new ArrayList<>();
                for (String range : dayAndTimes[1].split(",")) {
                    for (String t : range.split("-")) {
                        times.add(t + ":00");
                    }
                }
                int last = Integer.parseInt(days[days.length - 1]);
                for (int d = Integer.parseInt(days[0]); d <= last; d++) {
                    week.put(d, times);
                }
            }
            return this;
        }

        Branch temp(int dayOffset, String open, String close, int messageId, String title, String text) {
            temp.add(new TempHours(dayOffset, open + ":00", close + ":00", messageId, title, text));
            return this;
        }

        Branch access(String title, String value) {
            accessibility.add(new String[]{title, value});
            return this;
        }

        Branch general(String title, String text) {
            generalTitle = title;
            generalText = text;
            return this;
        }

        /** Open/close times of a date, in pairs; a temporary entry for that date wins. Empty when closed. */
        List<String> hoursOn(LocalDate date) {
            for (TempHours t : temp) {
                if (BASE_DAY.plusDays(t.dayOffset).equals(date)) {
                    return t.closedAllDay() ? Collections.<String>emptyList() : Arrays.asList(t.open, t.close);
                }
            }
            List<String> times = week.get(dayNumber(date));
            return times == null ? Collections.<String>emptyList() : times;
        }

        boolean openAt(LocalDateTime time) {
            List<String> times = hoursOn(time.toLocalDate());
            int now = time.getHour() * 60 + time.getMinute();
            for (int i = 0; i + 1 < times.size(); i += 2) {
                if (now >= minutes(times.get(i)) && now < minutes(times.get(i + 1))) {
                    return true;
                }
            }
            return false;
        }

        /** The queue service id of a service type at this branch's queue location. */
        int queueServiceId(int queueType) {
            return locationId * 10 + queueType;
        }

        String address() {
            return street + " " + house;
        }
    }

    /** Branch service id -> {name, description} (SERVICES). */
    static final Map<Integer, String[]> SERVICES = new LinkedHashMap<>();
    /** Unit type id -> {name, datavalues} (UNIT_TYPES). */
    static final Map<Integer, String[]> UNIT_TYPES = new LinkedHashMap<>();
    static final List<Branch> BRANCHES = new ArrayList<>();

    static {
        SERVICES.put(1, new String[]{"Mail and parcels", "Sending letters and parcels"});
        SERVICES.put(2, new String[]{"Foreign currency", "Buying and selling foreign currency"});
        SERVICES.put(3, new String[]{"Parcel pickup", "Collecting parcels that await you"});
        SERVICES.put(4, new String[]{"Bill payments", "Paying bills and fines"});
        SERVICES.put(5, new String[]{"Passport photos", "Photos for passports and ID cards"});

        UNIT_TYPES.put(1, new String[]{"Post office", "Full postal and banking services"});
        UNIT_TYPES.put(2, new String[]{"Postal agency", "Basic postal services in a shop"});
        UNIT_TYPES.put(3, new String[]{"Parcel center", "Parcel pickup only"});

        BRANCHES.add(new Branch(110, "Tel Aviv Central", 1, "Tel Aviv - Yafo", "Allenby", 132, "03-5550110",
                32.0680, 34.7740, new int[]{1, 2, 3, 4}, 101, 555, 12, 1, 2, 3)
                .hours("1-5=08:00-18:00;6=08:00-12:00")
                .temp(2, "08:00", "12:00", 8, "Shorter hours", "Staff training: the branch closes at 12:00")
                .access("Parking", "Paid parking nearby").access("Wheelchair access", "Yes"));
        BRANCHES.add(new Branch(120, "Dizengoff Center Agency", 2, "Tel Aviv - Yafo", "Dizengoff", 50, "03-5550120",
                32.0753, 34.7748, new int[]{1, 3}, 0, 0, 0)
                .hours("1-5=08:00-13:00,16:00-19:00;6=08:00-12:00")
                .access("Wheelchair access", "No"));
        BRANCHES.add(new Branch(210, "Jerusalem Main", 1, "Jerusalem", "Jaffa", 23, "02-5550210",
                31.7826, 35.2200, new int[]{1, 2, 3, 4, 5}, 102, 556, 4, 1, 2)
                .hours("1-5=08:00-13:00,15:00-18:00;6=08:00-12:00")
                .temp(1, "00:00", "00:00", 7, "Holiday", "The branch is closed for the holiday")
                .access("Parking", "None").access("Wheelchair access", "Yes"));
        BRANCHES.add(new Branch(310, "Haifa Hadar", 1, "Haifa", "Herzl", 19, "04-5550310",
                32.8110, 34.9980, new int[]{1, 2, 4}, 103, 557, 20, 1, 2)
                .hours("1-5=08:00-18:00")
                .general("Renovation", "The Haifa Hadar branch is being renovated; expect longer waits.")
                .access("Wheelchair access", "Side entrance"));
        BRANCHES.add(new Branch(410, "Beer Sheva Old City", 3, "Beer Sheva", "Herzl", 5, "08-5550410",
                31.2400, 34.7900, new int[]{3, 4}, 104, 558, 2, 3)
                .hours("1-5=09:00-17:00")
                .access("Wheelchair access", "Yes").access("Parking", ""));
    }

    /**
     * Offices that only the queue API holds (booked through it, not in the branch list):
     * {name, city, street, house, lat, lng}; location ids 111 on, mail and currency queues but for
     * every third office, which has the mail queue alone.
     */
    static final List<Branch> QUEUE_OFFICES = new ArrayList<>();

    static {
        Object[][] offices = {
                {"Ramat Gan Bialik", "Ramat Gan", "Bialik", 60, 32.0823, 34.8106},
                {"Petah Tikva Center", "Petah Tikva", "Haim Ozer", 12, 32.0871, 34.8875},
                {"Holon Sokolov", "Holon", "Sokolov", 33, 32.0158, 34.7874},
                {"Rishon LeZion Rothschild", "Rishon LeZion", "Rothschild", 41, 31.9730, 34.7925},
                {"Netanya Herzl", "Netanya", "Herzl", 45, 32.3215, 34.8532},
                {"Herzliya Sokolov", "Herzliya", "Sokolov", 8, 32.1624, 34.8447},
                {"Ashdod City", "Ashdod", "Herzl", 3, 31.8014, 34.6435},
                {"Rehovot Herzl", "Rehovot", "Herzl", 170, 31.8928, 34.8113},
                {"Kfar Saba Weizmann", "Kfar Saba", "Weizmann", 140, 32.1750, 34.9069},
                {"Modiin Center", "Modiin", "Emek Dotan", 1, 31.8980, 35.0104},
                {"Nazareth Paulus", "Nazareth", "Paulus VI", 22, 32.6996, 35.3035},
                {"Tiberias Habanim", "Tiberias", "Habanim", 2, 32.7940, 35.5300},
                {"Eilat Hatmarim", "Eilat", "Hatmarim", 9, 29.5577, 34.9519}};
        for (int i = 0; i < offices.length; i++) {
            Object[] o = offices[i];
            int locationId = 111 + i;
            int[] queues = i % 3 == 2 ? new int[]{1} : new int[]{1, 2};
            QUEUE_OFFICES.add(new Branch(0, (String) o[0], 1, (String) o[1], (String) o[2], (Integer) o[3], "",
                    (Double) o[4], (Double) o[5], new int[]{1}, locationId, 0, 3, queues)
                    .hours("1-5=08:00-18:00;6=08:00-12:00"));
        }
    }

    /** Every office of the queue API: the branches with a queue location, then QUEUE_OFFICES. */
    static List<Branch> queueLocations() {
        List<Branch> all = new ArrayList<>();
        for (Branch b : BRANCHES) {
            if (b.locationId > 0) {
                all.add(b);
            }
        }
        all.addAll(QUEUE_OFFICES);
        return all;
    }

    static Branch branchByLocation(int locationId) {
        for (Branch b : queueLocations()) {
            if (locationId > 0 && b.locationId == locationId) {
                return b;
            }
        }
        return null;
    }

    static Branch branchByWaitCode(int waitCode) {
        for (Branch b : BRANCHES) {
            if (waitCode > 0 && b.waitCode == waitCode) {
                return b;
            }
        }
        return null;
    }

    // ---- queue services (central API) ----

    static final class QueueType {
        final int id, slotMinutes;
        final String name, description, letter;

        QueueType(int id, String name, String description, int slotMinutes, String letter) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.slotMinutes = slotMinutes;
            this.letter = letter;
        }
    }

    static final Map<Integer, QueueType> QUEUE_TYPES = new LinkedHashMap<>();

    static {
        QUEUE_TYPES.put(1, new QueueType(1, "Mail delivery", "Sending and collecting mail and parcels", 15, "A"));
        QUEUE_TYPES.put(2, new QueueType(2, "Foreign currency", "Buying and selling foreign currency", 20, "B"));
        QUEUE_TYPES.put(3, new QueueType(3, "Parcels", "Collecting large parcels", 10, "C"));
    }

    // ---- address book (zip) ----

    static final class Address {
        final String city, street, house, entry, pob, zip;

        Address(String city, String street, String house, String entry, String pob, String zip) {
            this.city = city;
            this.street = street;
            this.house = house;
            this.entry = entry;
            this.pob = pob;
            this.zip = zip;
        }
    }

    static final List<Address> ADDRESSES = Arrays.asList(
            new Address("Tel Aviv - Yafo", "Allenby", "132", "", "", "6578101"),
            new Address("Tel Aviv - Yafo", "Allenby", "10", "", "", "6578102"),
            new Address("Tel Aviv - Yafo", "Dizengoff", "50", "", "", "6433211"),
            new Address("Tel Aviv - Yafo", "Dizengoff", "50", "A", "", "6433212"),
            new Address("Tel Aviv - Yafo", "Ibn Gabirol", "71", "", "", "6416201"),
            new Address("Tel Aviv - Yafo", "", "", "", "1000", "6101001"),
            new Address("Jerusalem", "Jaffa", "23", "", "", "9414105"),
            new Address("Jerusalem", "King George", "10", "", "", "9422901"),
            new Address("Jerusalem", "", "", "", "500", "9100501"),
            new Address("Haifa", "Herzl", "19", "", "", "3303219"),
            new Address("Haifa", "HaNassi", "100", "", "", "3463301"),
            new Address("Beer Sheva", "Herzl", "5", "", "", "8448905"));

    // ---- traced items ----

    static final class Item {
        final String code, type;
        /** {hours ago, unit, city, description}, oldest first. */
        final List<String[]> events;

        Item(String code, String type, String[]... events) {
            this.code = code;
            this.type = type;
            this.events = Arrays.asList(events);
        }

        /** Columns per row for the item's type: EMS 2, SHLIHIM (courier) 3, RASHUM (registered) 4. */
        int columns() {
            return "EMS".equals(type) ? 2 : "SHLIHIM".equals(type) ? 3 : 4;
        }
    }

    static final List<Item> ITEMS = Arrays.asList(
            new Item("RR123456785IL", "RASHUM",
                    new String[]{"74", "Tel Aviv Central", "Tel Aviv - Yafo", "The item was accepted for delivery"},
                    new String[]{"60", "Modiin sorting center", "Modiin", "The item was sorted"},
                    new String[]{"30", "Jerusalem Main", "Jerusalem", "The item arrived at the delivery unit"},
                    new String[]{"5", "Jerusalem Main", "Jerusalem", "The item was delivered to the addressee"}),
            new Item("CP123456785CN", "RASHUM",
                    new String[]{"220", "Shanghai exchange office", "Shanghai", "The item was posted abroad"},
                    new String[]{"150", "Ben Gurion airport", "Lod", "The item arrived in Israel"},
                    new String[]{"120", "Customs", "Lod", "The item was released by customs"},
                    new String[]{"20", "Haifa Hadar", "Haifa", "The item awaits collection at the post office"}),
            new Item("EE123456785IL", "EMS",
                    new String[]{"50", "Tel Aviv Central", "Tel Aviv - Yafo", "The EMS item was accepted"},
                    new String[]{"26", "Ben Gurion airport", "Lod", "The EMS item left Israel"}),
            new Item("7001234567", "SHLIHIM",
                    new String[]{"28", "Courier center", "Beer Sheva", "The courier picked up the parcel"},
                    new String[]{"3", "Courier center", "Beer Sheva", "The parcel is out for delivery"}));

    // ---- currency rates ----

    /** {name, caption, mid rate}; buy and sell rates are figured from the mid rate. */
    static final Object[][] RATES = {
            {"USD", "US Dollar", 3.65},
            {"EURO", "Euro", 3.98},
            {"POUND", "British Pound", 4.62}};

    // ---- banners ----

    static final class Banner {
        final String site, text;
        final int masad, fromDays, toDays;

        Banner(String site, int masad, int fromDays, int toDays, String text) {
            this.site = site;
            this.masad = masad;
            this.fromDays = fromDays;
            this.toDays = toDays;
            this.text = text;
        }
    }

    static final List<Banner> BANNERS = Arrays.asList(
            new Banner("modiin", 0, -30, 30, "Book your visit to the post office in advance"),
            new Banner("modiin", 0, -60, -1, "Extended opening hours last week"),
            new Banner("modiin", 210, -7, 7, "Jerusalem Main is closed tomorrow for the holiday"),
            new Banner("currency", 0, -10, 20, "Order foreign currency online and collect it at a branch"));
}
