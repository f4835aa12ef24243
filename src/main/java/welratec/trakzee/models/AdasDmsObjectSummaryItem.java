/*
 * A Serializable Java bean for a vehicle's id, number and entity id. Gson fills it from JSON
 * through the SerializedName keys, and it is passed on as a whole.
 */
package welratec.trakzee.models;

import com.google.gson.annotations.SerializedName;
import java.io.Serializable;

/** A vehicle's ADAS or DMS events in a period, as their detail screen is handed it. */
public class AdasDmsObjectSummaryItem implements Serializable {
    /**
     * vehicleID stays 0 and the strings stay empty when their keys are absent from the JSON.
     */
    @SerializedName("vehicle_id")
    private int vehicleID;
    @SerializedName("vehicle_no")
    private String vehicleNo = "";
    @SerializedName("entity_id")
    private String entityId = "";

    public int getVehicleID() {
        return vehicleID;
    }

    public void setVehicleID(int vehicleID) {
        this.vehicleID = vehicleID;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }

    public String getEntityId() {
        return entityId;
    }

    public void setEntityId(String entityId) {
        this.entityId = entityId;
    }
}
