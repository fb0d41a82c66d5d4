/*
 * Groups request and response models as static nested classes. Many requests carry a PositionSM
 * built from the device Location. Single-object responses mostly share the Results, ErrorMessage
 * and Success shape, while list responses extend the generic ServiceGetSM so that Results becomes
 * a typed list. Nothing here is annotated, so under reflection-based JSON mapping the field names,
 * including their capitals, are the keys. Dates and slots link by id: AvailableDatesResultSM
 * carries a calendarId, and SearchAvailableSlotsInputSM takes a calendarId.
 */
package com.dortavo.dortavo.app.network.server_models;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;

public class ZimoonTorimServerModels {

    public static class PositionSM {
        public double lat, lng;
        public float accuracy;
        /**
         * Never returns null: a null Location yields a position of 0,0 with accuracy 0, which in
         * the payload looks the same as a real reading at those values.
         */
        public static PositionSM fromLocation(Location loc) {
            PositionSM ret = new PositionSM();
            if (loc != null) {
                ret.lat = loc.getLatitude();
                ret.lng = loc.getLongitude();
                ret.accuracy = loc.getAccuracy();
            }
            return ret;
        }
    }

    public static class UserInfoResultSM {
        public String username;
        public String emailAddress;
        public boolean isExternalLogin;
        public boolean hasActiveVisits;
        public boolean hasMultipleVisits;

        public int visitId;
    }

    /**
     * Single-object response: Results holds one UserInfoResultSM rather than a list, unlike
     * ServiceGetSM.
     */
    public static class UserGetInfoSM {
        public UserInfoResultSM Results;
        public String ErrorMessage;
        public boolean Success;
    }

    public static class UserCreateAnonymousInputSM {
        public String password;
        public PositionSM position;
    }

    public static class UserSignOutInputSM {
        public String deviceId;
        public PositionSM position;
    }

    public static class UserResultSM {
        public String username;
        public String token;
    }

    /**
     * Results carries the username and token returned for the newly created anonymous user.
     */
    public static class UserCreateAnonymousSM {
        public UserResultSM Results;
        public String ErrorMessage;
        public boolean Success;
    }

    /**
     * The sign-out result carries only a Success flag and no error text.
     */
    public static class UserSignOutSM {
        public boolean Success;
    }

    /**
     * Generic list envelope: subclasses fix T and add TotalResults, while inheriting Results,
     * ErrorMessage and Success. T is erased at runtime, so deserializing needs a concrete subclass
     * such as LocationSearchSM or a full type token, or the list elements won't be typed.
     */
    public static class ServiceGetSM<T> {
        public ArrayList<T> Results;
        public String ErrorMessage;
        public boolean Success;
    }

    public static class ServiceInfoResultSM {
        public String Distance, ServiceTypeId, LocationId, LocationName, Name;
        public String ServiceName, PublicDescription, WaitingTime;
        public boolean IsWorkingTime, IsWorkDay, PositionValidated;
        public boolean ShowStats;
    }

    public static class ServiceGetInfoSM {
        public ServiceInfoResultSM Results;
        public String ErrorMessage;
        public boolean Success;
    }

    public static class ServiceGetInfoInputSM {
        public int serviceId;

        public PositionSM position;
    }

    /**
     * Distance, Longitude and Latitude are typed Object, so the parsed value may be a number or a
     * string depending on the payload, and callers must check the type before using it.
     */
    public static class LocationExtendedDataSM {
        public int ServiceId, LocationId;
        public String LocationName;
        public Object Distance;
        public String Address1, City;
        public int ServiceCount;
        public Object Longitude, Latitude;
        public String generalMessageDescription, generalMessageTitle;
        public boolean isMakeAppointment;
    }

    public static class LocationSearchSM extends ServiceGetSM<LocationExtendedDataSM> {
        public int TotalResults;
    }

    /**
     * Paging uses currentPage and resultsInPage. Unset ints are sent as 0 and unset booleans as
     * false, and unset position and strings stay null.
     */
    public static class LocationSearchInputSM {
        public int currentPage, resultsInPage, organizationId, serviceTypeId;
        public boolean isFavorite;
        public String orderBy, searchPhrase;
        public PositionSM position;
    }

    /**
     * Single location result that has Success but no ErrorMessage field.
     */
    public static class LocationGetInfoSM {
        public LocationExtendedDataSM Results;
        public boolean Success;
    }

    /**
     * Fields start lower case except HasFIFOService and HasCalendarService, and each must match
     * its key exactly as written.
     */
    public static class LocationGetServicesResultsSM {
        public int serviceId;
        public String serviceName, description, waitingTime;
        public boolean showStats, HasFIFOService, HasCalendarService;

    }

    public static class LocationGetServicesSM extends ServiceGetSM<LocationGetServicesResultsSM> {
        public int TotalResults;
    }

    public static class LocationGetServicesInputSM {
        public String orderBy;
        public int locationId, resultsInPage, currentPage, serviceTypeId;
        public boolean isFavorite;
    }

    /**
     * startDate is a java.util.Date, so its wire format depends on how the serializer is
     * configured, unlike the string dates in the responses.
     */
    public static class SearchAvailableDatesInputSM {
        public Date startDate;
        public int serviceId;
        public int maxResults;
    }

    public static class AvailableDatesResultSM {
        public int calendarId;
        public String calendarDate;
    }

    public static class SearchAvailableDatesSM extends ServiceGetSM<AvailableDatesResultSM> {
        public int TotalResults;
    }


    public static class SearchAvailableSlotsInputSM {
        public int serviceId, calendarId, dayPart;
    }

    /**
     * Each available slot is reduced to a single integer Time field.
     */
    public static class AvailableSlotsResultSM {
        public int Time;
    }

    public static class SearchAvailableSlotsSM extends ServiceGetSM<AvailableSlotsResultSM> {
        public int TotalResults;
    }


    public static class IdentificationGetInfoInputSM {
        public int organizationId;
    }

    /**
     * isIdentified is lower case here, while OrganizationIdentificationResultSM uses IsIdentified;
     * each must match the key of its own response.
     */
    public static class IdentificationMethodModelResultSM {
        public String OrganizationName;
        public String IName;
        public int IType, IRequireType;
        public String IValidationRule, IValidationDescription;
        public boolean isIdentified;
    }

    public static class IdentificationGetInfoSM extends ServiceGetSM<IdentificationMethodModelResultSM> {
    }


    /**
     * proceedAnyway is sent as false unless set, because primitive booleans default to false.
     */
    public static class OrganizationIdentifyInputSM {
        public int organizationId;
        public String identificationValue;
        public boolean proceedAnyway;
    }

    public static class OrganizationIdentificationResultSM {
        public boolean IsIdentified;
        public boolean IsOptional;
        public String QFlowCustomerId;
    }

    public static class OrganizationIdentifySM {
        public OrganizationIdentificationResultSM Results;
        public String ErrorMessage;
        public boolean Success;
    }



    /**
     * The appointment date and time travel as two separate strings, in whatever format the caller
     * supplies.
     */
    public static class AppointmentSetInputSM {
        public String appointmentDate, appointmentTime;
        public int serviceId;
        public PositionSM position;
    }

    public static class AppointmentSetResultSM {
        public int CurrentEntityStatus;
        public String CurrentEntityStatusName;
        public int VisitId;
        public String TicketNumber;
        public String ReferenceDate;
        public String ServiceName;
        public String LocationName;
        public String CurrentServiceId;
    }

    /**
     * Carries Message alongside ErrorMessage and Success, the same shape as AppointmentCancelSM.
     */
    public static class AppointmentSetSM {
        public String ErrorMessage, Message;
        public AppointmentSetResultSM Results;
        public boolean Success;
    }


    public static class AppointmentCancelInputSM {
        public int visitId;
        public PositionSM position;
    }

    public static class AppointmentCancelResultSM {
        public int VisitId;
    }

    public static class AppointmentCancelSM {
        public String ErrorMessage, Message;
        public AppointmentCancelResultSM Results;
        public boolean Success;
    }


    /**
     * Every field except the three int ids is a String, including flags and counts such as
     * QueuePosition and CancellationAllowed, so callers must parse them themselves.
     */
    public static class VisitExtendedInfoSM {
        public int VisitId, LocationId, ServiceId;
        public String LocationName, QueuePosition, ExtensionTimeThreshold;
        public String TicketNumber, SmsAvailable;
        public String ServiceName, PositionValidated, WorkingHoursValidated;
        public String IsLateToAppointment, CanManageQueue, FreezeDuration;
        public String QflowProcessId;
        public String CurrentEntityStatus, CurrentEntityStatusName;
        public String LastSync, CancellationAllowed, ExtensionTime;
        public String OrganizationId, OrganizationName;
        public String ExtensionTimeAvailable, EntityStatusElapsedTime, AllowCustomerToAbandon, ReferenceDate;
    }

    public static class VisitsSM extends ServiceGetSM<VisitExtendedInfoSM> {
        public int TotalResults;
    }
}
