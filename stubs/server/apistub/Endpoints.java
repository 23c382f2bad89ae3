// Stand-in for the survey app's HTTP API, for local runs and tests: what each URL does to the store.
package apistub;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One method per URL of the app's ApiUrls. Each reads its parameters, checks them against the
 * store and answers {"success": "1"|"0", "message": ..., ...}. Callers hold the server's lock.
 */
final class Endpoints {
    private static final String[] OUTLET_FIELDS = {"proname", "mob", "address", "catName", "outlettype",
            "lat", "lng", "insertby", "groupName", "own_dealer", "fridge_status", "retailer_dealer"};
    private static final Pattern ANSWER_PAIR = Pattern.compile("(\\d+)-(.*)", Pattern.DOTALL);
    private static final double NEARBY_KM = 10;

    final JSONObject db;
    private Double lastLat, lastLng; // the last nearby-market search point: where new markets go

    Endpoints(JSONObject seed) {
        db = seed;
    }

    /** The answer of one URL (file name after the prefix), or null for an unknown one. */
    JSONObject call(String file, Map<String, String> p) throws JSONException {
        switch (file) {
            case "user_login_api_new.php": return login(p);
            case "survey_product_api.php": return masterData(get(p, "grouipid"), get(p, "marketID"), get(p, "countryname"));
            case "survey_product_pran_api.php": return masterData(get(p, "companyid"), get(p, "marketid"), get(p, "countryname"));
            case "nearbymarketinfo_api.php": return nearbyMarkets(p);
            case "reg_zone_dist_upz_rfl_api.php": return locations("RFL");
            case "reg_zone_dist_upz_pran_api.php": return locations("PRAN");
            case "survey_shop_pran_market_api.php": return addMarket(p);
            case "survey_shop_addoutlet_api.php": return addOutlet(p);
            case "testapi.php": return saveShopSurvey(p);
            case "survey_today_data_api.php": return todayShopSurveys(p);
            case "survey_shop_editdata_api.php": return editShopSurvey(p);
            case "survey_common_ques_api.php": return questions(p);
            case "survey_place_people_data_api.php": return saveAnswers(p);
            case "survey_get_today_place_people_data_api.php": return todayAnswers(p);
            case "survey_ppt_edit_data_api.php": return editAnswers(p);
            case "survey_mar_dev_api.php": return marketDev(p);
            case "survey_emp_tracking_data_api.php": return tracking(p);
            case "survey_shop_addcompetitor_api.php": return addCompetitor(p);
            default: return null;
        }
    }

    // 1. Sign in: the staff record, the forms of the staff's company, the tracking interval.
    private JSONObject login(Map<String, String> p) throws JSONException {
        String staffId = get(p, "staff_id");
        String password = p.getOrDefault("password", "");
        if (staffId.isEmpty() || password.isEmpty()) {
            return fail("staff_id and password are required");
        }
        JSONObject staff = find("staff", "staff_id", staffId);
        if (staff == null || !password.equals(s(staff, "password"))) {
            return fail("Invalid staff id or password");
        }
        JSONArray forms = new JSONArray();
        for (JSONObject form : rows("forms")) {
            if (s(form, "mCompany").equalsIgnoreCase(s(staff, "mCompany"))) {
                JSONObject company = find("companies", "companyid", s(form, "companyid"));
                forms.put(obj("id", s(form, "id"), "mCompany", s(form, "mCompany"), "name", s(form, "name"),
                        "companyid", s(form, "companyid"), "companyname", s(company, "companyname")));
            }
        }
        return ok("Login Successful", "data", pick(staff, "staff_id", "name", "designation", "department", "mCompany"),
                "companydata", forms, "trackingdata", obj("trackingtime", s(staff, "trackingtime")));
    }

    // 2, 3. Master data of a form: its groups (RFL) or products (PRAN), their competitor items in
    // group order, outlet categories, the market's outlets and the country's mobile rule.
    private JSONObject masterData(String formId, String marketId, String country) throws JSONException {
        if (formId.isEmpty()) {
            return fail("Form id is required");
        }
        if (find("forms", "id", formId) == null) {
            return fail("Unknown form id " + formId);
        }
        JSONArray groups = new JSONArray();
        JSONArray items = new JSONArray();
        for (JSONObject group : rows("groups")) {
            if (s(group, "formid").equals(formId)) {
                groups.put(pick(group, "id", "name"));
                for (JSONObject item : rows("competitors")) {
                    if (s(item, "categoryid").equals(s(group, "id"))) {
                        items.put(pick(item, "id", "productname", "categoryid", "flag"));
                    }
                }
            }
        }
        JSONArray categories = new JSONArray();
        for (JSONObject category : rows("outlet_categories")) {
            categories.put(pick(category, "id", "catname"));
        }
        JSONArray outlets = new JSONArray();
        for (JSONObject outlet : rows("outlets")) {
            if (!marketId.isEmpty() && s(outlet, "marketid").equals(marketId)) {
                outlets.put(pick(outlet, "id", "name"));
            }
        }
        JSONObject rule = find("mobile_rules", "countryname", country);
        if (rule == null && !rows("mobile_rules").isEmpty()) {
            rule = rows("mobile_rules").get(0);
        }
        JSONArray mobile = new JSONArray();
        if (rule != null) {
            mobile.put(pick(rule, "countryname", "length", "prefix"));
        }
        return ok("Data found", "product_data", groups, "competator_data", items,
                "outlet_category_data", categories, "outlet_data", outlets, "mobile_data", mobile);
    }

    // 4. Markets within 10 km of the point, nearest first; keyword "-2018" (or none) means all.
    private JSONObject nearbyMarkets(Map<String, String> p) throws JSONException {
        Double lat = number(get(p, "lat"));
        Double lng = number(get(p, "lng"));
        if (lat == null || lng == null) {
            return fail("lat and lng must be numbers");
        }
        if (lat != 0 || lng != 0) { // 0/0 is the app's "no fix yet" value, not a place
            lastLat = lat;
            lastLng = lng;
        }
        String keyword = get(p, "keyword").toLowerCase();
        boolean all = keyword.isEmpty() || keyword.equals("-2018");
        List<JSONObject> hits = new ArrayList<>();
        List<Double> distances = new ArrayList<>();
        for (JSONObject market : rows("markets")) {
            double km = distanceKm(lat, lng, market.optDouble("lat"), market.optDouble("lng"));
            if (km <= NEARBY_KM && (all || s(market, "market_name").toLowerCase().contains(keyword))) {
                int at = 0;
                while (at < distances.size() && distances.get(at) <= km) {
                    at++;
                }
                distances.add(at, km);
                hits.add(at, pick(market, "marketid", "market_name"));
            }
        }
        if (hits.isEmpty()) {
            return fail("No market found");
        }
        return ok("Market found", "data", new JSONArray(hits));
    }

    // 5. Region, zone, district and upazila lists of one company.
    private JSONObject locations(String company) throws JSONException {
        return ok("Data found",
                "region", ofCompany("regions", company, "id", "regionid", "regionname"),
                "zone", ofCompany("zones", company, "id", "zoneid", "zonename", "regionid"),
                "districts", ofCompany("districts", company, "id", "division_id", "name"),
                "upazilas", ofCompany("upazilas", company, "id", "district_id", "name"));
    }

    // 6. A new market at the last nearby-search point.
    private JSONObject addMarket(Map<String, String> p) throws JSONException {
        String name = get(p, "marketname");
        String group = get(p, "groupname");
        if (name.isEmpty()) {
            return fail("Market name is required");
        }
        String company = group.equals("1") ? "RFL" : group.equals("2") ? "PRAN" : null;
        if (company == null) {
            return fail("groupname must be 1 (RFL) or 2 (PRAN)");
        }
        JSONObject region = findOf("regions", company, get(p, "regID"));
        JSONObject zone = findOf("zones", company, get(p, "zoneid"));
        JSONObject district = findOf("districts", company, get(p, "distid"));
        JSONObject upazila = findOf("upazilas", company, get(p, "upzid"));
        if (region == null) {
            return fail("Unknown region id " + get(p, "regID"));
        }
        if (zone == null || !s(zone, "regionid").equals(s(region, "id"))) {
            return fail("Unknown zone id " + get(p, "zoneid") + " in region " + s(region, "id"));
        }
        if (district == null) {
            return fail("Unknown district id " + get(p, "distid"));
        }
        if (upazila == null || !s(upazila, "district_id").equals(s(district, "id"))) {
            return fail("Unknown upazila id " + get(p, "upzid") + " in district " + s(district, "id"));
        }
        if (lastLat == null) {
            return fail("Search nearby markets first: a new market is placed at the last search point");
        }
        String id = nextId("markets", "marketid");
        list("markets").put(obj("marketid", id, "market_name", name, "lat", lastLat, "lng", lastLng,
                "regionid", s(region, "id"), "zoneid", s(zone, "id"), "districtid", s(district, "id"),
                "upazilaid", s(upazila, "id"), "groupname", group, "insertby", get(p, "insertby")));
        return ok("Market Added Successfully", "id", id, "marketname", name);
    }

    // 7. A new outlet under a known market.
    private JSONObject addOutlet(Map<String, String> p) throws JSONException {
        String name = get(p, "name");
        String marketId = get(p, "marketID");
        if (name.isEmpty()) {
            return fail("Outlet name is required");
        }
        if (find("markets", "marketid", marketId) == null) {
            return fail("Unknown market id " + marketId);
        }
        String id = nextId("outlets", "id");
        JSONObject outlet = obj("id", id, "name", name, "marketid", marketId);
        for (String field : OUTLET_FIELDS) {
            outlet.put(field, get(p, field));
        }
        list("outlets").put(outlet);
        return ok("Outlet Added Successfully", "outletid", id);
    }

    // 8. A shop survey: one head and its items. RFL items are group/competitor/true|false, PRAN
    // items outlet/competitor/product (available: the PRAN screen sends its ticked items only).
    private JSONObject saveShopSurvey(Map<String, String> p) throws JSONException {
        String surveyorId = get(p, "surveyorid");
        String outletId = get(p, "outletID");
        if (surveyorId.isEmpty()) {
            return fail("surveyorid is required");
        }
        if (outletId.isEmpty() || outletId.equals("-1")) {
            return fail("No outlet chosen (outletID)");
        }
        JSONObject staff = find("staff", "staff_id", surveyorId);
        if (staff == null) {
            return fail("Unknown surveyor id " + surveyorId);
        }
        if (find("outlets", "id", outletId) == null) {
            return fail("Unknown outlet id " + outletId);
        }
        List<String[]> items = new ArrayList<>();
        for (String item : get(p, "surveydata").split("-")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            String[] part = item.trim().split("/", -1);
            if (part.length != 3) {
                return fail("Bad survey item '" + item + "': expected a/b/c");
            }
            boolean rfl = part[2].equalsIgnoreCase("true") || part[2].equalsIgnoreCase("false");
            String group = rfl ? part[0] : part[2];
            String availability = rfl ? part[2].toLowerCase() : "true";
            if (find("groups", "id", group) == null) {
                return fail("Unknown product group " + group + " in item '" + item + "'");
            }
            if (find("competitors", "id", part[1]) == null) {
                return fail("Unknown competitor item " + part[1] + " in item '" + item + "'");
            }
            items.add(new String[] {group, part[1], availability});
        }
        String hid = nextId("shop_surveys", "hid");
        list("shop_surveys").put(obj("hid", hid, "surveyid", get(p, "surveyid"), "surveyorid", surveyorId,
                "company", s(staff, "mCompany"), "date", today(), "formid", get(p, "groupid"),
                "marketid", get(p, "marketid"), "outletid", outletId, "outlettype", get(p, "outlettype"),
                "remarks", get(p, "remarks"), "image", get(p, "imageString")));
        for (String[] item : items) {
            list("shop_survey_items").put(obj("did", nextId("shop_survey_items", "did"), "hid", hid,
                    "groupid", item[0], "competitorid", item[1], "availability", item[2]));
        }
        return ok("Data Saved Successfully", "hid", hid);
    }

    // 9. The items of a surveyor's shop surveys of one date (and company), one row per item.
    private JSONObject todayShopSurveys(Map<String, String> p) throws JSONException {
        String date = get(p, "surdate");
        String surveyorId = get(p, "surveyorid");
        String company = get(p, "mcompany");
        if (date.isEmpty() || surveyorId.isEmpty()) {
            return fail("surdate and surveyorid are required");
        }
        JSONArray rowsOut = new JSONArray();
        for (JSONObject head : rows("shop_surveys")) {
            if (!s(head, "surveyorid").equals(surveyorId) || !s(head, "date").equals(date)
                    || !sameCompany(s(head, "company"), company)) {
                continue;
            }
            String market = s(find("markets", "marketid", s(head, "marketid")), "market_name");
            String outlet = s(find("outlets", "id", s(head, "outletid")), "name");
            for (JSONObject item : rows("shop_survey_items")) {
                if (s(item, "hid").equals(s(head, "hid"))) {
                    rowsOut.put(obj("hid", s(head, "hid"), "surveyid", s(head, "surveyid"),
                            "marketid", s(head, "marketid"), "market", market,
                            "outletid", s(head, "outletid"), "outlet", outlet, "remarks", item.optString("remark", s(head, "remarks")),
                            "did", s(item, "did"), "groupid", s(item, "groupid"),
                            "product", s(find("groups", "id", s(item, "groupid")), "name"),
                            "companyid", s(item, "competitorid"),
                            "competetor", s(find("competitors", "id", s(item, "competitorid")), "productname"),
                            "avaivality", s(item, "availability")));
                }
            }
        }
        if (rowsOut.length() == 0) {
            return fail("Data not found");
        }
        return ok("Data found", "survey_data", rowsOut);
    }

    // 10. Edits items of one shop survey: "did,availability,remark" joined by "-".
    private JSONObject editShopSurvey(Map<String, String> p) throws JSONException {
        String hid = get(p, "head");
        if (hid.isEmpty()) {
            return fail("head is required");
        }
        if (find("shop_surveys", "hid", hid) == null) {
            return fail("Unknown survey head " + hid);
        }
        List<String[]> edits = new ArrayList<>();
        for (String detail : get(p, "headDetails").split("-")) {
            if (detail.trim().isEmpty()) {
                continue;
            }
            String[] part = detail.split(",", 3);
            JSONObject item = find("shop_survey_items", "did", part[0].trim());
            if (item == null || !s(item, "hid").equals(hid)) {
                return fail("Unknown detail id " + part[0].trim() + " of survey head " + hid);
            }
            String availability = part.length > 1 ? bool(part[1].trim()) : null;
            if (availability == null) {
                return fail("Bad detail '" + detail + "': expected did,true|false,remark");
            }
            edits.add(new String[] {part[0].trim(), availability, part.length > 2 ? part[2].trim() : ""});
        }
        if (edits.isEmpty()) {
            return fail("headDetails is empty");
        }
        for (String[] edit : edits) {
            JSONObject item = find("shop_survey_items", "did", edit[0]);
            item.put("availability", edit[1]);
            item.put("remark", edit[2]);
        }
        return ok("Data Updated Successfully");
    }

    // 11. The questions of a survey type.
    private JSONObject questions(Map<String, String> p) throws JSONException {
        String type = get(p, "surveytype");
        if (type.isEmpty()) {
            return fail("surveytype is required");
        }
        JSONArray out = new JSONArray();
        for (JSONObject question : rows("questions")) {
            if (s(question, "surveytype").equals(type)) {
                out.put(pick(question, "id", "quesname", "questype", "value"));
            }
        }
        return out.length() == 0 ? fail("No question found") : ok("Question found", "data", out);
    }

    // 12. People/place answers: "code-value," pairs; one question's several pairs become one
    // answer "a,b". A piece without a "code-" start continues the previous value (it held a comma).
    private JSONObject saveAnswers(Map<String, String> p) throws JSONException {
        String surveyorId = get(p, "surveyorid");
        String surveyId = get(p, "surveyid");
        String type = get(p, "type");
        if (surveyorId.isEmpty() || surveyId.isEmpty() || type.isEmpty()) {
            return fail("surveyorid, surveyid and type are required");
        }
        if (find("staff", "staff_id", surveyorId) == null) {
            return fail("Unknown surveyor id " + surveyorId);
        }
        Map<String, String> answers = new LinkedHashMap<>();
        String last = null;
        for (String piece : get(p, "surveydata").split(",")) {
            Matcher pair = ANSWER_PAIR.matcher(piece);
            if (pair.matches()) {
                JSONObject question = find("questions", "id", pair.group(1));
                if (question == null || !s(question, "surveytype").equals(type)) {
                    return fail("Unknown question id " + pair.group(1) + " for survey type " + type);
                }
                last = pair.group(1);
                String value = pair.group(2).trim();
                answers.merge(last, value, (a, b) -> a.isEmpty() ? b : b.isEmpty() ? a : a + "," + b);
            } else if (last != null) {
                answers.put(last, answers.get(last) + "," + piece);
            } else if (!piece.trim().isEmpty()) {
                return fail("Bad answer '" + piece + "': expected code-value");
            }
        }
        if (answers.isEmpty()) {
            return fail("surveydata is empty");
        }
        for (Map.Entry<String, String> answer : answers.entrySet()) {
            list("answers").put(obj("id", nextId("answers", "id"), "surveyid", surveyId, "surveyorid", surveyorId,
                    "type", type, "date", today(), "quesid", answer.getKey(), "ans", answer.getValue()));
        }
        return ok("Survey Submitted Successfully");
    }

    // 13. A surveyor's answers of one date and type, with their questions.
    private JSONObject todayAnswers(Map<String, String> p) throws JSONException {
        String date = get(p, "surdate");
        String surveyorId = get(p, "surveyorid");
        String type = get(p, "type");
        if (date.isEmpty() || surveyorId.isEmpty() || type.isEmpty()) {
            return fail("surdate, surveyorid and type are required");
        }
        LinkedHashSet<String> surveyIds = new LinkedHashSet<>();
        JSONArray data = new JSONArray();
        for (JSONObject answer : rows("answers")) {
            if (s(answer, "surveyorid").equals(surveyorId) && s(answer, "date").equals(date)
                    && s(answer, "type").equals(type)) {
                surveyIds.add(s(answer, "surveyid"));
                JSONObject question = find("questions", "id", s(answer, "quesid"));
                data.put(obj("id", s(answer, "id"), "surveyid", s(answer, "surveyid"),
                        "quesname", s(question, "quesname"), "ans", s(answer, "ans"),
                        "questype", s(question, "questype"), "value", s(question, "value")));
            }
        }
        if (data.length() == 0) {
            return fail("Data not found");
        }
        JSONArray unique = new JSONArray();
        for (String surveyId : surveyIds) {
            unique.put(obj("surveyid", surveyId));
        }
        return ok("Data found", "survey_unique_data", unique, "survey_data", data);
    }

    // 14. Edits answers: "answerId,answer" joined by "-", "=" standing for a space.
    private JSONObject editAnswers(Map<String, String> p) throws JSONException {
        Map<String, String> edits = new LinkedHashMap<>();
        for (String item : get(p, "pptdata").split("-")) {
            if (item.trim().isEmpty()) {
                continue;
            }
            int comma = item.indexOf(',');
            if (comma < 0) {
                return fail("Bad item '" + item + "': expected answerId,answer");
            }
            String id = item.substring(0, comma).trim();
            if (find("answers", "id", id) == null) {
                return fail("Unknown answer id " + id);
            }
            String answer = item.substring(comma + 1);
            if (answer.endsWith("=")) {
                answer = answer.substring(0, answer.length() - 1);
            }
            edits.put(id, answer.replace('=', ' ').trim());
        }
        if (edits.isEmpty()) {
            return fail("pptdata is empty");
        }
        for (Map.Entry<String, String> edit : edits.entrySet()) {
            find("answers", "id", edit.getKey()).put("ans", edit.getValue());
        }
        return ok("Data Updated Successfully");
    }

    // 15. A market development report.
    private JSONObject marketDev(Map<String, String> p) throws JSONException {
        String surveyorId = get(p, "surveyorid");
        String problem = get(p, "prbtxt");
        String development = get(p, "devtxt");
        if (problem.isEmpty() && development.isEmpty()) {
            return fail("Write the problem or the development");
        }
        if (find("staff", "staff_id", surveyorId) == null) {
            return fail("Unknown surveyor id " + surveyorId);
        }
        String id = nextId("market_dev", "id");
        list("market_dev").put(obj("id", id, "surveyorid", surveyorId, "problem", problem,
                "development", development, "date", today()));
        return ok("Report Submitted Successfully", "id", id);
    }

    // 16. Tracking rows: locationdata is a JSON array of {staffid, lat, lng, onlineStatus, source, datetime}.
    private JSONObject tracking(Map<String, String> p) throws JSONException {
        JSONArray sent;
        try {
            sent = new JSONArray(get(p, "locationdata"));
        } catch (JSONException e) {
            return fail("locationdata must be a JSON array");
        }
        if (sent.length() == 0) {
            return fail("locationdata is empty");
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject row = sent.optJSONObject(i);
            if (row == null || s(row, "staffid").isEmpty()) {
                return fail("locationdata row " + i + " is not an object with a staffid");
            }
        }
        for (int i = 0; i < sent.length(); i++) {
            JSONObject row = sent.optJSONObject(i);
            JSONObject stored = pick(row, "staffid", "lat", "lng", "onlineStatus", "source", "datetime");
            stored.put("id", nextId("tracking", "id"));
            list("tracking").put(stored);
        }
        return ok("Tracking data saved", "count", String.valueOf(sent.length()));
    }

    // 17. A competitor item under a product group (no caller in the app).
    private JSONObject addCompetitor(Map<String, String> p) throws JSONException {
        String name = get(p, "productname");
        String group = get(p, "categoryid");
        String flag = get(p, "flag").isEmpty() ? "0" : get(p, "flag");
        if (name.isEmpty()) {
            return fail("productname is required");
        }
        if (find("groups", "id", group) == null) {
            return fail("Unknown product group " + group);
        }
        if (!flag.equals("0") && !flag.equals("1")) {
            return fail("flag must be 0 or 1");
        }
        String id = nextId("competitors", "id");
        list("competitors").put(obj("id", id, "productname", name, "categoryid", group, "flag", flag));
        return ok("Competitor Added Successfully", "id", id);
    }

    // ---- store helpers

    JSONArray list(String name) throws JSONException {
        JSONArray list = db.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            db.put(name, list);
        }
        return list;
    }

    private List<JSONObject> rows(String name) {
        List<JSONObject> rows = new ArrayList<>();
        JSONArray list = db.optJSONArray(name);
        for (int i = 0; list != null && i < list.length(); i++) {
            if (list.optJSONObject(i) != null) {
                rows.add(list.optJSONObject(i));
            }
        }
        return rows;
    }

    /** The first row whose key equals the value (case ignored), or null. */
    private JSONObject find(String name, String key, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (JSONObject row : rows(name)) {
            if (s(row, key).equalsIgnoreCase(value)) {
                return row;
            }
        }
        return null;
    }

    /** A row of a company's location list by id, or null. */
    private JSONObject findOf(String name, String company, String id) {
        JSONObject row = find(name, "id", id);
        return row != null && s(row, "company").equalsIgnoreCase(company) ? row : null;
    }

    private JSONArray ofCompany(String name, String company, String... keys) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows(name)) {
            if (s(row, "company").equalsIgnoreCase(company)) {
                out.put(pick(row, keys));
            }
        }
        return out;
    }

    /** max + 1 of the list's numeric ids, "1" for an empty list. */
    private String nextId(String name, String key) {
        long max = 0;
        for (JSONObject row : rows(name)) {
            try {
                max = Math.max(max, Long.parseLong(s(row, key)));
            } catch (NumberFormatException ignored) {
                // a non-numeric id takes no part
            }
        }
        return String.valueOf(max + 1);
    }

    // ---- value helpers

    static JSONObject ok(String message, Object... pairs) throws JSONException {
        JSONObject answer = obj("success", "1", "message", message);
        for (int i = 0; i < pairs.length; i += 2) {
            answer.put((String) pairs[i], pairs[i + 1]);
        }
        return answer;
    }

    static JSONObject fail(String message) {
        try {
            return obj("success", "0", "message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject obj(Object... pairs) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            o.put((String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    /** A new object with only these keys, every value as text. */
    private static JSONObject pick(JSONObject from, String... keys) throws JSONException {
        JSONObject o = new JSONObject();
        for (String key : keys) {
            o.put(key, s(from, key));
        }
        return o;
    }

    /** The value as text, "" when missing (or when the row itself is null). */
    private static String s(JSONObject row, String key) {
        return row == null || row.isNull(key) ? "" : row.optString(key, "");
    }

    private static String get(Map<String, String> p, String key) {
        String value = p.get(key);
        return value == null ? "" : value.trim();
    }

    private static Double number(String text) {
        try {
            double d = Double.parseDouble(text);
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String bool(String text) {
        if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || text.equals("1")) {
            return "true";
        }
        if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("no") || text.equals("0")) {
            return "false";
        }
        return null;
    }

    /** mcompany filter: empty matches all; a name, or "1" for RFL and "2" for PRAN. */
    private static boolean sameCompany(String company, String wanted) {
        return wanted.isEmpty() || company.equalsIgnoreCase(wanted)
                || (wanted.equals("1") && company.equalsIgnoreCase("RFL"))
                || (wanted.equals("2") && company.equalsIgnoreCase("PRAN"));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
