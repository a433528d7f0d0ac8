/*
 * Holds one vehicle's driver score as Gson maps it from JSON, with each field bound to its key
 * through @SerializedName. The top level carries the vehicle id, the overall score and three
 * lists. Period, Incident and Category are nested records for those lists, and Period holds its
 * own Category list. The list fields start as empty ArrayLists, so a newly built object returns
 * empty lists rather than null until a setter replaces them.
 */
package za.co.sylario.netstar.safeandsound.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DriverScore implements Serializable
{
	@SerializedName("VehicleId")
	private Long VehicleId;

	@SerializedName("Score")
	private Double Score;

	/**
	 * Getters return this live list and setters store the passed reference as is, so a change made
	 * through either side shows here. Passing null to a setter makes its getter return null.
	 */
	@SerializedName("Incidents")
	private List<DriverScore.Incident> Incidents = new ArrayList<DriverScore.Incident>();

	@SerializedName("Categories")
	private List<DriverScore.Category> Categories = new ArrayList<DriverScore.Category>();

	@SerializedName("Periods")
	private List<DriverScore.Period> Periods = new ArrayList<DriverScore.Period>();

	public Long getVehicleId()
	{
		return VehicleId;
	}

	public void setVehicleId(Long VehicleId)
	{
		this.VehicleId = VehicleId;
	}

	public Double getScore()
	{
		return Score;
	}

	public void setScore(Double Score)
	{
		this.Score = Score;
	}

	public List<DriverScore.Incident> getIncidents()
	{
		return Incidents;
	}

	public void setIncidents(List<DriverScore.Incident> Incidents)
	{
		this.Incidents = Incidents;
	}

	public List<DriverScore.Category> getCategories()
	{
		return Categories;
	}

	public void setCategories(List<DriverScore.Category> Categories)
	{
		this.Categories = Categories;
	}

	public List<DriverScore.Period> getPeriods()
	{
		return Periods;
	}

	public void setPeriods(List<DriverScore.Period> Periods)
	{
		this.Periods = Periods;
	}

	/**
	 * This is a non-static inner class, so creating one in code needs an enclosing DriverScore, as
	 * in score.new Period(). Java serialization of a Period also writes out that enclosing
	 * instance.
	 */
	public class Period implements Serializable
	{
		@SerializedName("Name")
		private String Name;

		@SerializedName("Score")
		private Double Score;

		/**
		 * The JSON key is the singular "Category" while the field and getter are plural; Gson
		 * matches the key, not the field name.
		 */
		@SerializedName("Category")
		private List<DriverScore.Category> Categories = new ArrayList<DriverScore.Category>();

		public String getName()
		{
			return Name;
		}

		public void setName(String Name)
		{
			this.Name = Name;
		}

		public Double getScore()
		{
			return Score;
		}

		public void setScore(Double Score)
		{
			this.Score = Score;
		}

		public List<DriverScore.Category> getCategories()
		{
			return Categories;
		}

		/**
		 * Although it is named setCategory, this replaces the whole Categories list.
		 */
		public void setCategory(List<DriverScore.Category> Categories)
		{
			this.Categories = Categories;
		}

	}

	public class Incident implements Serializable
	{
		@SerializedName("Location")
		private VehicleLocation Location;

        @SerializedName("Deduction")
        private Double Deduction;

		public VehicleLocation getLocation()
		{
			return Location;
		}

		public void setLocation(VehicleLocation Location)
		{
			this.Location = Location;
		}

		public Double getDeduction()
		{
			return Deduction;
		}

		public void setDeduction(Double Deduction)
		{
			this.Deduction = Deduction;
		}
	}

	public class Category implements Serializable
	{
		@SerializedName("Name")
		private String Name;

		@SerializedName("Score")
		private Double Score;

		@SerializedName("Weight")
		private Double Weight;

		public String getName()
		{
			return Name;
		}

		public void setName(String Name)
		{
			this.Name = Name;
		}

		public Double getScore()
		{
			return Score;
		}

		public void setScore(Double Score)
		{
			this.Score = Score;
		}

		public Double getWeight()
		{
			return Weight;
		}

		public void setWeight(Double Weight)
		{
			this.Weight = Weight;
		}

	}
}
