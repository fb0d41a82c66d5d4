/*
 * Builds the StatefulDataModule that backs a given Screen and passes the caller's name to the
 * module's constructor. createModule picks the class through one switch and keeps no state, so
 * each call returns an object made by that call. The case list is the only place that ties a
 * constant to its class, and several pairs do not follow from the names.
 */
package app.screens;

import app.error.UndefinedEnumException;
import app.module.state.StatefulDataModule;

import com.dortavo.dortavo.app.activities.splash.SplashPresenter;
import com.dortavo.dortavo.app.appointment.CalendarPresenter;
import com.dortavo.dortavo.app.appointment.confirmation.ConfirmationPresenter;
import com.dortavo.dortavo.app.features.branches.search.SearchPresenter;
import com.dortavo.dortavo.app.chooseservice.ChooseServicePresenter;
import com.dortavo.dortavo.app.schedule.NotificationBannerPresenter;
import com.dortavo.dortavo.app.screens.zimoon_torim.myvisits.MyVisitsPresenter;
import com.dortavo.dortavo.app.fragments.general.autocomplete.AutocompletePresenter;
import com.dortavo.dortavo.app.fragments.about.ContactUsPresenter;
import com.dortavo.dortavo.app.currency.CurrencyRatesPresenter;
import com.dortavo.dortavo.app.screens.trackdeliveries.TrackDeliveriesPresenter;
import com.dortavo.dortavo.app.screens.trackdeliveries.item.DeliveryItemPresenter;
import com.dortavo.dortavo.app.postunit.search.PostUnitSearchPresenter;
import com.dortavo.dortavo.app.banner.BannerPresenter;
import com.dortavo.dortavo.app.locatezip.ZipSearchPresenter;
import com.dortavo.dortavo.app.locatezip.address.SearchZipPresenter;
import com.dortavo.dortavo.app.fragments.branch_search.results_filter.ResultsFilterPresenter;
import com.dortavo.dortavo.app.fragments.zimoon_torim.around_me_map.MapsDataSource;
import com.dortavo.dortavo.app.auth.AuthRequest;
import com.dortavo.dortavo.app.postunit.search.ui.BannerNotificationsPresenter;
import com.dortavo.dortavo.app.cancel.AppointmentCancelPresenter;
import com.dortavo.dortavo.app.location.offices.LocationOfficesPresenter;
import com.dortavo.dortavo.app.post.offices.PostOfficesPresenter;
import com.dortavo.dortavo.app.user.token.UserTokenPresenter;

public class ScreenFactory {
    /**
     * MAIN and LOCATE_MOBILE_POST have no case in createModule and reach its default branch.
     */
    public enum Screen {
        SPLASH,
        MAIN,
        SEARCH_FRAGMENT,
        CHOOSE_SERVICE,
        CALENDAR,
        MAPS,
        OFFICES_BY_LOCATION,
        POST_OFFICES,
        MY_VISITS,
        CANCEL_APPOINTMENT,
        APPOINTMENT_CONFIRMED,
        LOCATE_MOBILE_POST,
        CITIES_SEARCH,
        POST_UNITS,
        POST_UNITS_SEARCH,
        POST_UNIT_INFO,
        BANNER_NOTIFICATIONS,
        SEARCH_ZIP,
        SEARCH_ADDRESS,
        TRACK_DELIVERIES,
        TRACK_DELIVERY,
        DELIVERY,
        DELIVERY_ITEM_INFO,
        CONTACT_US,
        CURRENCY_RATES,
        USER_TOKEN,
        SCHEDULE_VISITS_TABS,
        AUTH
    }

    /**
     * A null screenId throws NullPointerException at the switch, because switching on an enum
     * reads its ordinal. name is not checked here and goes unchanged to the chosen constructor.
     */
    public static StatefulDataModule createModule(String name, Screen screenId) {
        StatefulDataModule result;
        switch (screenId) {
            case SPLASH:
                result = new SplashPresenter(name);
                break;
            case USER_TOKEN:
                result = new UserTokenPresenter(name);
                break;
            case SEARCH_FRAGMENT:
                result = new SearchPresenter(name);
                break;
            case CHOOSE_SERVICE:
                result = new ChooseServicePresenter(name);
                break;
            case CALENDAR:
                result = new CalendarPresenter(name);
                break;
            // MapsDataSource, like AuthRequest below, is assigned to result, so it must be a
            // StatefulDataModule for this to compile.
            case MAPS:
                result = new MapsDataSource(name);
                break;
            case OFFICES_BY_LOCATION:
                result = new LocationOfficesPresenter(name);
                break;
            case POST_OFFICES:
                result = new PostOfficesPresenter(name);
                break;
            case MY_VISITS:
                result = new MyVisitsPresenter(name);
                break;
            case CANCEL_APPOINTMENT:
                result = new AppointmentCancelPresenter(name);
                break;
            case APPOINTMENT_CONFIRMED:
                result = new ConfirmationPresenter(name);
                break;
            case CITIES_SEARCH:
                result = new AutocompletePresenter(name);
                break;
            case POST_UNITS:
                result = new PostUnitSearchPresenter(name);
                break;
            // POST_UNITS_SEARCH builds ResultsFilterPresenter, while PostUnitSearchPresenter backs
            // POST_UNITS just above.
            case POST_UNITS_SEARCH:
                result = new ResultsFilterPresenter(name);
                break;
            // POST_UNIT_INFO is backed by BannerNotificationsPresenter.
            case POST_UNIT_INFO:
                result = new BannerNotificationsPresenter(name);
                break;
            case BANNER_NOTIFICATIONS:
                result = new BannerPresenter(name);
                break;
            // SEARCH_ZIP builds SearchZipPresenter from the address package and SEARCH_ADDRESS
            // builds ZipSearchPresenter, so the two similar names are easy to swap.
            case SEARCH_ZIP:
                result = new SearchZipPresenter(name);
                break;
            case SEARCH_ADDRESS:
                result = new ZipSearchPresenter(name);
                break;
            case TRACK_DELIVERIES:
                result = new TrackDeliveriesPresenter(name);
                break;
            // The full package name is needed because the simple name TrackDeliveriesPresenter is
            // already imported, from another package, for TRACK_DELIVERIES.
            case TRACK_DELIVERY:
                result = new com.dortavo.dortavo.app.trackdeliveries.ui.TrackDeliveriesPresenter(name);
                break;
            // DELIVERY and DELIVERY_ITEM_INFO both build DeliveryItemPresenter, and each call gets
            // its own instance.
            case DELIVERY:
                result = new DeliveryItemPresenter(name);
                break;
            case DELIVERY_ITEM_INFO:
                result = new DeliveryItemPresenter(name);
                break;
            case CONTACT_US:
                result = new ContactUsPresenter(name);
                break;
            case CURRENCY_RATES:
                result = new CurrencyRatesPresenter(name);
                break;
            // SCHEDULE_VISITS_TABS is backed by NotificationBannerPresenter.
            case SCHEDULE_VISITS_TABS:
                result = new NotificationBannerPresenter(name);
                break;
            case AUTH:
                result = new AuthRequest(name);
                break;
            // Any constant without a case lands here, including any constant added to Screen
            // later. createModule then throws UndefinedEnumException with the constant's name and
            // the Screen class instead of returning.
            default:
                throw new UndefinedEnumException(screenId.name(), Screen.class);
        }

        // result is always assigned here, because every case sets it before break and the default
        // throws, so the compiler's definite-assignment check passes.
        return result;
    }
}
