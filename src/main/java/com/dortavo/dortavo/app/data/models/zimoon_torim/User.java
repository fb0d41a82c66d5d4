/*
 * Holds a user's name, email and whether they have active visits, copied from a user-info result
 * by fromServerModel. The visits list and the anonymous flag are not set there and stay null and
 * false.
 */
package com.dortavo.dortavo.app.data.models.zimoon_torim;

import com.dortavo.dortavo.app.network.server_models.ZimoonTorimServerModels;

import java.util.List;

public class User {

    private String              mEmail;
    private String              mName;
    private List<Visit>         mVisits;
    private boolean             mIsAnonymous;
    private boolean             mHasActiveVisits;

    public static User fromServerModel(ZimoonTorimServerModels.UserInfoResultSM sm) {
        User user = new User();
        user.mName              = sm.username;
        user.mEmail             = sm.emailAddress;
        user.mHasActiveVisits   = sm.hasActiveVisits;

        return user;
    }
}
