/*
 * Holds one dimension's members and a map from view number to view id, and filters the members by
 * view on each lookup.
 */
package kd.epm.epbs.common.model.cache;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.epm.epbs.common.model.bean.MemberBean;

/**
 * 一个维度的成员，按视图
 */
public class EpbsMemberCache {
    private final List<MemberBean> members;
    private final Map<String, Long> viewIds;

    public EpbsMemberCache(List<MemberBean> members, Map<String, Long> viewIds) {
        this.members = members;
        this.viewIds = viewIds;
    }

    public List<MemberBean> getMembers(Long viewId) {
        // viewId must not be null, because equals is called on it. The filter builds a new list on
        // every call.
        return members.stream().filter(m -> viewId.equals(m.getViewId())).collect(Collectors.toList());
    }

    public MemberBean getMember(String viewNumber, String memberNumber) {
        Long viewId = viewIds.get(viewNumber);
        // Gives null when the view number is unknown or when no member of that view has the given
        // number. If numbers repeat, the first match wins.
        return members.stream().filter(m -> viewId != null && viewId.equals(m.getViewId()) && memberNumber.equals(m.getNumber()))
                .findFirst().orElse(null);
    }
}
