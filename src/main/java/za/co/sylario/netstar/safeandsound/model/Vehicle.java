/*
 * Gson model of one vehicle: identity, registration, make and model, service and licence dates,
 * default trip type and location. Most fields take their JSON key from @SerializedName.
 * VehicleLocation and armStatus have none, so under Gson's default naming their field names serve
 * as keys. Dates are kept as raw Strings and every value is boxed, so any field may be null when
 * its key is missing from the JSON.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vehicle implements Serializable
{
	@SerializedName("Id")
	private Long Id;

	/**
	 * The key "Name" fills this field, but its accessors are getVehicleName and setVehicleName,
	 * not getName.
	 */
	@SerializedName("Name")
	private String Name;

	@SerializedName("Registration")
	private String Registration;

	@SerializedName("OwnerId")
	private Long OwnerId;

	@SerializedName("VbuNo")
	private Long VbuNo;

	@SerializedName("Make")
	private String Make;

	@SerializedName("Model")
	private String Model;

	@SerializedName("ModelId")
	private Long ModelId;

	@SerializedName("Active")
	private Boolean Active;

	@SerializedName("ServiceInterval")
	private Integer ServiceInterval;

	/**
	 * Date strings are returned exactly as received, so callers must parse them in the format the
	 * server sends.
	 */
	@SerializedName("NextServiceDate")
	private String NextServiceDate;

	@SerializedName("VehicleLicenceRenewalDate")
	private String VehicleLicenceRenewalDate;

	@SerializedName("ServiceDeal")
	private String ServiceDeal;

	@SerializedName("ManufactureYear")
	private Integer ManufactureYear;

	private VehicleLocation VehicleLocation;

	@SerializedName("DefaultTripType")
	private String DefaultTripType;

	/**
	 * Lower-case and unannotated, unlike the other fields. It is filled from the key "armStatus"
	 * under default naming, or by setArmStatus.
	 */
	private String armStatus;

	public Long getId()
	{
		return Id;
	}

	public void setId(Long Id)
	{
		this.Id = Id;
	}

	public String getRegistration()
	{
		return Registration;
	}

	public void setRegistration(String Registration)
	{
		this.Registration = Registration;
	}

	public Long getOwnerId()
	{
		return OwnerId;
	}

	public void setOwnerId(Long OwnerId)
	{
		this.OwnerId = OwnerId;
	}

	public Long getVbuNo()
	{
		return VbuNo;
	}

	public void setVbuNo(Long VbuNo)
	{
		this.VbuNo = VbuNo;
	}

	public String getMake()
	{
		return Make;
	}

	public void setMake(String Make)
	{
		this.Make = Make;
	}

	public String getModel()
	{
		return Model;
	}

	public void setModel(String Model)
	{
		this.Model = Model;
	}

    public Long getModelId() { return ModelId; }

    public void setModelId(Long ModelId) {
        this.ModelId = ModelId;
    }

	public Boolean getActive()
	{
		return Active;
	}

	public void setActive(Boolean Active)
	{
		this.Active = Active;
	}

	public Integer getServiceInterval()
	{
		return ServiceInterval;
	}

	public void setServiceInterval(Integer ServiceInterval)
	{
		this.ServiceInterval = ServiceInterval;
	}

	public String getNextServiceDate()
	{
		return NextServiceDate;
	}

	public void setNextServiceDate(String NextServiceDate)
	{
		this.NextServiceDate = NextServiceDate;
	}

	public String getVehicleLicenceRenewalDate()
	{
		return VehicleLicenceRenewalDate;
	}

	public void setVehicleLicenceRenewalDate(String VehicleLicenceRenewalDate) { this.VehicleLicenceRenewalDate = VehicleLicenceRenewalDate; }

	public String getVehicleName()
	{
		return Name;
	}

	public void setVehicleName(String VehicleName)
	{
		this.Name = VehicleName;
	}

	public Integer getManufactureYear() { return ManufactureYear; }

	public void setManufactureYear(Integer ManufactureYear) { this.ManufactureYear = ManufactureYear; }

	public String getServiceDeal() { return ServiceDeal; }

	public void setServiceDeal(String ServiceDeal) { this.ServiceDeal = ServiceDeal; }

	public VehicleLocation getVehicleLocation() { return VehicleLocation; }

	/**
	 * The bare name VehicleLocation on the left resolves to the field, not the type, so this
	 * assigns the field without a this. qualifier.
	 */
	public void setVehicleLocation(VehicleLocation vehicleLocation) { VehicleLocation = vehicleLocation; }

    public String getDefaultTripType() { return DefaultTripType; }

    public void setDefaultTripType(String DefaultTripType) { this.DefaultTripType = DefaultTripType; }

    public String getArmStatus() { return armStatus; }

    public void setArmStatus(String armStatus) { this.armStatus = armStatus; }
}
