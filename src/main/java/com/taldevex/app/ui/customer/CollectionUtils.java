package com.taldevex.app.ui.customer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Friend lists as maps keyed by user id, whole or by customer class: friendType 1 优质客户 (yz),
 * 2 交易客户 (yy), 3 潜在客户 (qz).
 */
public class CollectionUtils {
    public static Map<String, User> list2map(List<User> users) {
        return byType(users, 0);
    }

    public static Map<String, User> list2map_yz(List<User> users) {
        return byType(users, 1);
    }

    public static Map<String, User> list2map_yy(List<User> users) {
        return byType(users, 2);
    }

    public static Map<String, User> list2map_qz(List<User> users) {
        return byType(users, 3);
    }

    public static List<User> map2list(Map<String, User> users) {
        return users == null ? new ArrayList<User>() : new ArrayList<User>(users.values());
    }

    /** type 0 takes every user. */
    private static Map<String, User> byType(List<User> users, int type) {
        Map<String, User> map = new LinkedHashMap<String, User>();
        if (users != null) {
            for (User user : users) {
                if (type == 0 || user.getFriendType() == type) {
                    map.put(user.getId(), user);
                }
            }
        }
        return map;
    }
}
