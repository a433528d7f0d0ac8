/*
 * Gson model of a subscriber's profile, contact details and display preferences, with each field
 * bound to a JSON key by @SerializedName. Several accessors have names that differ from both their
 * field and their key, so trace data by the key. Unlike most models here, it does not implement
 * Serializable.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

public class Subscriber
{
	@SerializedName("Id")
	private Long Id;

	@SerializedName("Name")
	private String Name;

	@SerializedName("Surname")
	private String Surname;

	@SerializedName("Email")
	private String Email;

	@SerializedName("CellNo")
	private String CellNo;

	@SerializedName("TimeZoneName")
	private String TimeZoneName;

	@SerializedName("MeasurementSystem")
	private String MeasurementSystem;

	@SerializedName("VehicleDisplayName")
	private String VehicleDisplayName;

	/**
	 * Held as int[] while Id is a Long. The setter is setDisplayVehicleIds but the getter is
	 * getVehicleDisplayIDs, and both pass the array reference without copying it.
	 */
	@SerializedName("DisplayVehicleIds")
	private int[] DisplayVehicleIds;

	/**
	 * The key DriversLicenceRenewalDate fills DisplayLicenceRenewDate, which is reached through
	 * get/setLicenceRenewDate. The date stays a raw String, not parsed here.
	 */
	@SerializedName("DriversLicenceRenewalDate")
	private String DisplayLicenceRenewDate;

	public Long getId() { return Id; }
	public void setId(Long Id) { this.Id = Id; }

	public String getName() { return Name; }
	public void setName(String Name) { this.Name = Name; }

	public String getSurname() { return Surname; }
	public void setSurname(String Surname) { this.Surname = Surname; }

	/**
	 * These accessors say EmailAddress but read and write the Email field, whose key is "Email".
	 */
	public String getEmailAddress() { return Email; }
	public void setEmailAddress(String EmailAddress) { this.Email = EmailAddress; }

	public String getCellNo() { return CellNo; }
	public void setCellNo(String CellNo) { this.CellNo = CellNo; }

	public String getTimeZoneName() { return TimeZoneName; }
	public void setTimeZoneName(String TimeZoneName) { this.TimeZoneName = TimeZoneName; }

	public String getMeasurementSystem() { return MeasurementSystem; }
	public void setMeasurementSystem(String MeasurementSystem) { this.MeasurementSystem = MeasurementSystem; }

	public void setVehicleLabel(String VehicleDisplayName) { this.VehicleDisplayName = VehicleDisplayName; }
	public String getVehicleLabel() { return VehicleDisplayName; }

	public void setDisplayVehicleIds(int[] VehicleDisplayIDs) { this.DisplayVehicleIds = VehicleDisplayIDs; }
	public int[] getVehicleDisplayIDs() { return DisplayVehicleIds; }

	public void setLicenceRenewDate(String DisplayLicenceRenewDate) { this.DisplayLicenceRenewDate = DisplayLicenceRenewDate; }
	public String getLicenceRenewDate() { return DisplayLicenceRenewDate; }
}
