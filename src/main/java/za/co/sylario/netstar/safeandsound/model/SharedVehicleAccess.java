/*
 * Gson model of a shared-access grant: an id, an active flag, a name, its Owner and the vehicles
 * it covers. Every field carries @Expose, so each is included even when Gson is set to skip fields
 * that lack that annotation.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SharedVehicleAccess implements Serializable
{
	@SerializedName("Id")
	@Expose
	private Long Id;

	@SerializedName("Active")
	@Expose
	private Boolean Active;

	@SerializedName("Name")
	@Expose
	private String Name;

	@SerializedName("Owner")
	@Expose
	private Owner Owner;

	@SerializedName("Vehicles")
	@Expose
	private List<Vehicle> Vehicles = new ArrayList<Vehicle>();

	public Long getId()
	{
		return Id;
	}

	public void setId(Long Id)
	{
		this.Id = Id;
	}

	public Boolean getActive()
	{
		return Active;
	}

	public void setActive(Boolean Active)
	{
		this.Active = Active;
	}

	public String getName()
	{
		return Name;
	}

	public void setName(String Name)
	{
		this.Name = Name;
	}

	public Owner getOwner()
	{
		return Owner;
	}

	public void setOwner(Owner Owner)
	{
		this.Owner = Owner;
	}

	public List<Vehicle> getVehicles()
	{
		return Vehicles;
	}

	public void setVehicles(List<Vehicle> Vehicles)
	{
		this.Vehicles = Vehicles;
	}

}
