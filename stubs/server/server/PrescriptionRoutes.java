/*
 * Part of the backend stand-in: a doctor's patients and the prescriptions written for them.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;


import server.BackendServer.ApiError;

class PrescriptionRoutes {

    static void register(BackendServer server) {
        Store store = server.store;
        // the patients who have consulted this doctor
        server.route("prescription/api/getUser.do", request ->
                BackendServer.ok(store.where("patients", "doctorid", request.require("userid"))));
        server.route("prescription/api/savePrescription.do", request -> {
            String doctorid = request.require("userid");
            String type = request.require("type");
            JsonObject patient = store.find("patients", "userid", request.require("patientid"));
            if (patient == null || !doctorid.equals(Store.text(patient, "doctorid"))) {
                throw new ApiError("1", "患者不存在");
            }
            JsonObject prescription = new JsonObject();
            prescription.addProperty("doctorid", Integer.parseInt(doctorid));
            prescription.addProperty("patientid", patient.get("userid").getAsInt());
            prescription.addProperty("username", Store.text(patient, "name"));
            prescription.addProperty("sex", patient.get("sex").getAsInt());
            prescription.addProperty("type", Integer.parseInt(type));
            prescription.addProperty("diagnosis", request.require("diagnosis"));
            prescription.addProperty("cardtype", "2".equals(type) ? request.require("cardtype") : "");
            prescription.addProperty("prescription", request.require("prescription"));
            prescription.addProperty("date", BackendServer.now());
            store.insert("prescriptions", "prescriptionid", prescription);
            return BackendServer.ok((String) null);
        });
        // newest first, by doctor and type (1 西药, 2 中药)
        server.route("prescription/api/getPrescription.do", request -> {
            String doctorid = request.require("userid");
            String type = request.require("type");
            JsonArray mine = store.filter("prescriptions", row ->
                    doctorid.equals(Store.text(row, "doctorid")) && type.equals(Store.text(row, "type")));
            JsonArray newest = new JsonArray();
            for (int i = mine.size() - 1; i >= 0; i--) {
                newest.add(mine.get(i));
            }
            return BackendServer.ok(BackendServer.page(request, newest));
        });
    }
}
