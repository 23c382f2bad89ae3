/*
 * Turns the location JSON from the server into static lists of Region, Zone, District and Thana
 * objects, plus name lists for regions and districts. parseLocations reads each array in its own
 * try block. A missing or malformed array therefore affects only that one list, and the rest are
 * still filled. Callers read the public static lists after a successful fetch; every parse
 * replaces their contents rather than adding to them.
 */
package com.lordevan.mis_automation.survey.network;

import com.lordevan.mis_automation.survey.model.District;
import com.lordevan.mis_automation.survey.model.Region;
import com.lordevan.mis_automation.survey.model.Thana;
import com.lordevan.mis_automation.survey.model.Zone;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationParser {

    /**
     * Shared by the whole app and replaced on each parseLocations call. Parsing runs on Volley's
     * main-thread callback.
     */
    public static ArrayList<Region> regions=new ArrayList<>();
    /**
     * Index 0 holds a placeholder, so regionNames.get(i + 1) names regions.get(i). For example,
     * two regions give a regionNames size of 3.
     */
    public static ArrayList<String> regionNames=new ArrayList<>();

    public static ArrayList<Zone> zones=new ArrayList<>();
    public static ArrayList<String> zoneNames=new ArrayList<>();

    public static ArrayList<District>districts=new ArrayList<>();
    public static ArrayList<String>districtNames=new ArrayList<>();

    public static ArrayList<Thana>upazilas=new ArrayList<>();
    public static ArrayList<String>upazilaNames=new ArrayList<>();

    public static void parseLocations(JSONObject job) {

        try {
            // If the region key is missing, getJSONArray throws before clear(), so the previous
            // regions stay. If one entry lacks a field, the loop stops and keeps only the entries
            // read before it.
            JSONArray jArray = job.getJSONArray("region");
            regions.clear();
            regionNames.clear();
            // Added right after clearing, so the placeholder is at index 0 even when the array is
            // empty.
            regionNames.add("Select Region");
            for (int i=0; i < jArray.length(); i++){
                JSONObject jObjectb = jArray.getJSONObject(i);

                String id = jObjectb.getString("id");
                String regionId = jObjectb.getString("regionid");
                String regionName = jObjectb.getString("regionname");


                Region region=new Region(id, regionId, regionName);

                regions.add(region);
                regionNames.add(regionName);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jArray = job.getJSONArray("zone");

            // zones gets no matching name list here; each Zone keeps its regionid, which links it
            // to a region.
            zones.clear();

            for (int i=0; i < jArray.length(); i++){
                JSONObject jObjectb = jArray.getJSONObject(i);

                String id = jObjectb.getString("id");
                String zoneId = jObjectb.getString("zoneid");
                String zoneName = jObjectb.getString("zonename");
                String regionId = jObjectb.getString("regionid");
                Zone zone=new Zone(id, zoneId, zoneName,regionId);

                zones.add(zone);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jArray = job.getJSONArray("districts");

            districts.clear();
            districtNames.clear();
            // Same placeholder scheme as regions: districtNames.get(i + 1) names districts.get(i).
            districtNames.add("Select district");

            for (int i=0; i < jArray.length(); i++){
                JSONObject jObjectb = jArray.getJSONObject(i);

                String id = jObjectb.getString("id");
                String divisionId = jObjectb.getString("division_id");
                String name = jObjectb.getString("name");
                // division_id from the JSON is stored as the district's second field.
                District district=new District(id, divisionId, name);

                districts.add(district);
                districtNames.add(name);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jArray = job.getJSONArray("upazilas");

            upazilas.clear();
            // upazilaNames is emptied and, unlike districtNames, receives no entries or
            // placeholder in this method.
            upazilaNames.clear();

            for (int i=0; i < jArray.length(); i++){
                JSONObject jObjectb = jArray.getJSONObject(i);

                String id = jObjectb.getString("id");
                String districtId = jObjectb.getString("district_id");
                String name = jObjectb.getString("name");
                Thana thana=new Thana(id, districtId, name);

                upazilas.add(thana);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
