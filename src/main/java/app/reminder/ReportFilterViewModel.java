/*
 * Stores report filter criteria in a ViewModel: several text fields, a start and end date kept as
 * strings, and a numeric speed limit. Each is a plain field with a getter and setter. Nothing is
 * validated or observed, so dates and other values are kept exactly as given.
 */
package app.reminder;

import androidx.lifecycle.ViewModel;

public final class ReportFilterViewModel extends ViewModel {
    private String title = "";
    private String status = "";
    private String driverName = "";
    private String reference = "";
    /**
     * Unlike the other text fields, notes has no initializer and stays null until setNotes is
     * called.
     */
    private String notes;
    private String startDate = "";
    private String endDate = "";
    /**
     * The speed limit starts at 3.0, and the setter accepts any double, negative or NaN included.
     */
    private double speedLimit = 3.0d;

    public final String getTitle() {
        return title;
    }

    public final String getStatus() {
        return status;
    }

    public final String getDriverName() {
        return driverName;
    }

    public final String getReference() {
        return reference;
    }

    public final String getNotes() {
        return notes;
    }

    public final String getStartDate() {
        return startDate;
    }

    public final String getEndDate() {
        return endDate;
    }

    public final double getSpeedLimit() {
        return speedLimit;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setStatus(String str) {
        this.status = str;
    }

    public final void setDriverName(String str) {
        this.driverName = str;
    }

    public final void setReference(String str) {
        this.reference = str;
    }

    public final void setNotes(String str) {
        this.notes = str;
    }

    public final void setStartDate(String str) {
        this.startDate = str;
    }

    public final void setEndDate(String str) {
        this.endDate = str;
    }

    public final void setSpeedLimit(double speedLimit) {
        this.speedLimit = speedLimit;
    }
}
