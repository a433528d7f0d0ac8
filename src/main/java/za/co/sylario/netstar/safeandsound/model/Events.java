/*
 * Declares the app's event objects as static nested classes of one holder, all sharing the empty
 * abstract base E as a common type. Classes with no fields act as plain signals, where the class
 * alone carries the meaning. The others wrap a payload, which each constructor passes through the
 * matching setter. Payload fields are package-private, so code in this package can read or change
 * them without the accessors.
 */
package za.co.sylario.netstar.safeandsound.model;

import android.location.Location;

public class Events
{
	/**
	 * Has no members and serves only as the shared supertype of the events below.
	 */
	public static abstract class E {}

	public static class RefreshVehicleMap extends E {}
	public static class RefreshUserManagement extends E {}
	public static class RefreshAlertManagement extends E {}
	public static class RefreshZoneManagement extends E {}

	public static class FailedGcmRegId extends E { }

	public static class SuccessGcmRegId extends E
	{
		String regId;
		public SuccessGcmRegId(String regId) { setRegId(regId); }

		public String getRegId()
		{
			return regId;
		}
		public void setRegId(String regId)
		{
			this.regId = regId;
		}
	}

	public static class SetDriverScoreGoal extends E
	{
		/**
		 * The DriverScore is held by reference, not copied, so edits made to it after this event
		 * is built are visible to whoever reads the event.
		 */
		DriverScore driverScore;
		public SetDriverScoreGoal(DriverScore driverScore) { setDriverScore(driverScore); }

		public DriverScore getDriverScore()
		{
			return driverScore;
		}
		public void setDriverScore(DriverScore driverScore)
		{
			this.driverScore = driverScore;
		}
	}

	public static class DriverScoreGoalUpdated extends E { }

	public static class DriverScoreGoalReceived extends E { }

	public static class SetGoalEnabled extends E { }

	public static class NewDriverScoreUpdated extends E
	{
		DriverScore driverScore;
		public NewDriverScoreUpdated(DriverScore driverScore) { setDriverScore(driverScore); }

		public DriverScore getDriverScore()
		{
			return driverScore;
		}
		public void setDriverScore(DriverScore driverScore)
		{
			this.driverScore = driverScore;
		}
	}




	public static class DriverScoreForVehicleReset extends E
	{
		DriverScore driverScore;
		public DriverScoreForVehicleReset(DriverScore driverScore) { setDriverScore(driverScore); }

		public DriverScore getDriverScore()
		{
			return driverScore;
		}
		public void setDriverScore(DriverScore driverScore)
		{
			this.driverScore = driverScore;
		}
	}

	public static class DriverScoreForVehicleReceived extends E
	{
		DriverScore driverScore;
		public DriverScoreForVehicleReceived(DriverScore driverScore) { setDriverScore(driverScore); }

		public DriverScore getDriverScore()
		{
			return driverScore;
		}
		public void setDriverScore(DriverScore driverScore)
		{
			this.driverScore = driverScore;
		}
	}

	public static class TripTypeChanged extends E
	{
		/**
		 * Both payload values are boxed, so either may be null. tripId is declared at the end of
		 * the class but is an ordinary field, filled by the constructor through setTripId.
		 */
		Boolean isBusiness;

		public TripTypeChanged(Boolean isBusiness, Long tripId) {
			setIsBusiness(isBusiness);
			setTripId(tripId);
		}

		public void setIsBusiness(Boolean isBusiness)
		{
			this.isBusiness = isBusiness;
		}

		public Boolean getIsBusiness()
		{
			return isBusiness;
		}

		public Long getTripId()
		{
			return tripId;
		}

		public void setTripId(Long tripId)
		{
			this.tripId = tripId;
		}

		Long tripId;
	}


	public static class GpsStatusChanged extends E
	{
		Boolean isEnabled;

		public GpsStatusChanged(Boolean isEnabled) { setIsEnabled(isEnabled); }

		public Boolean getIsEnabled()
		{
			return isEnabled;
		}
		public void setIsEnabled(Boolean isEnabled)
		{
			this.isEnabled = isEnabled;
		}
	}

	public static class CurrentLocationUpdated extends E
	{
		Location loc;

		/**
		 * The constructor copies the given Location with Android's copy constructor, so later
		 * changes to the caller's object don't reach this event. setLocation, by contrast, keeps
		 * the reference it is passed.
		 */
		public CurrentLocationUpdated(Location location) { setLocation(new Location(location)); }

		public Location getLocation()
		{
			return loc;
		}
		public void setLocation(Location location)
		{
			this.loc = location;
		}
	}
}
