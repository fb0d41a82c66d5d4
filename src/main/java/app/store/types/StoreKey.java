/*
 * Names each stored value and says how its type is described: a plain Class for simple values, or
 * a generic Type for lists and maps, whose element types a Class cannot keep. isGeneric tells
 * callers which of the two getters holds the description.
 */
package app.store.types;

import com.dortavo.dortavo.app.data.models.zimoon_torim.Token;
import com.dortavo.dortavo.app.screens.navigation.NavigationMenuItem;

import java.lang.reflect.Type;
import java.util.Date;

public enum StoreKey {
    SEND_PHONE_NUMBER(Boolean.class, null),
    DATE(Date.class, null),
    TOKEN(Token.class, null),

    PHONE_NUMBER(String.class, null),
    BOX_MENU_AUTO_LAUNCH_COUNT(Integer.class, null),

    // Map items
    VISIT_POST_OFFICES(null, new VisitPostOfficesMapType().getType()),

    LAUNCH_NAVIGATION_MENU_ITEM(NavigationMenuItem.class, null),

    /**
     * Each reflect type is built once, while the enum initializes, by making an instance of a
     * TypeToken subclass and taking its getType().
     */
    ZIP(null, new ZipListType().getType()),
    POST_UNITS(null, new PostUnitListType().getType()),
    DELIVERIES(null, new DeliveryListType().getType()),
    ADDRESS(null, new AddressListType().getType()),
    CITIES(null, new CityListType().getType()),
    STREETS(null, new StreetListType().getType()),
    AVAILABLE_SERVICES(null, new AvailableServicesType().getType()),
    UNIT_TYPE(null, new UnitTypeListType().getType()),
    FAVORITES_POST_UNIT(null, new FavoritesListType().getType()),
    FAVORITE_POST_UNIT(Integer.class, null),

    GPS_DIALOG(Boolean.class, null),
    AUTH_TOKEN(String.class, null);

    private Class dataClass;
    private Type reflectType;

    StoreKey(Class dataClass, Type reflectType) {
        this.reflectType = reflectType;
        this.dataClass = dataClass;
        // If both are null this throws during enum initialization, so no constant may pass two
        // nulls.
        if (dataClass == null && reflectType == null) {
            throw new IllegalStateException("One must specify dataClass or reflectType");
        }
    }

    public Class getDataClass() {
        return dataClass;
    }

    public Type getReflectType() {
        return reflectType;
    }

    /**
     * Only reflectType is tested, so a key given both would count as generic.
     */
    public boolean isGeneric() {
        return (reflectType != null);
    }
}
