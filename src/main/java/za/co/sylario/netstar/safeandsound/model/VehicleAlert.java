/*
 * Gson model of a single alert for a vehicle: its id, timestamp, linked notification and vehicle
 * ids, location, message text, name and category. Each field is bound to its JSON key by
 * @SerializedName, and the setters do no validation.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VehicleAlert implements Serializable
{
	@SerializedName("Id")
	private Long Id;

	/**
	 * The timestamp stays a raw String; nothing here parses alerts or orders them by it.
	 */
	@SerializedName("DateTime")
	private String DateTime;

	@SerializedName("NotificationId")
	private Long NotificationId;

	@SerializedName("VehicleId")
	private Long VehicleId;

	/**
	 * A nested VehicleLocation object built from the JSON object under "Location"; it stays null
	 * when that key is absent.
	 */
	@SerializedName("Location")
	private VehicleLocation Location;

	@SerializedName("Message")
	private String Message;

	@SerializedName("Name")
	private String Name;

	@SerializedName("Category")
	private String Category;

	public Long getId()
	{
		return Id;
	}

	public void setId(Long Id)
	{
		this.Id = Id;
	}

	public String getDateTime()
	{
		return DateTime;
	}

	public void setDateTime(String DateTime)
	{
		this.DateTime = DateTime;
	}

	public Long getNotificationId()
	{
		return NotificationId;
	}

	public void setNotificationId(Long NotificationId)
	{
		this.NotificationId = NotificationId;
	}

	public Long getVehicleId()
	{
		return VehicleId;
	}

	public void setVehicleId(Long VehicleId)
	{
		this.VehicleId = VehicleId;
	}

	public VehicleLocation getLocation()
	{
		return Location;
	}

	public void setLocation(VehicleLocation Location)
	{
		this.Location = Location;
	}

	public String getMessage()
	{
		return Message;
	}

	public void setMessage(String Message)
	{
		this.Message = Message;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public String getCategory()
	{
		return Category;
	}

	public void setCategory(String Category)
	{
		this.Category = Category;
	}
}
