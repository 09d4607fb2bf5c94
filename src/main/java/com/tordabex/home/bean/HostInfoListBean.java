/*
 * Holds one page of hosts and its cursor, both filled through setters.
 */
package com.tordabex.home.bean;

import java.util.List;

/**
 * One page of the host ranking: the hosts and the next cursor (0 on the last page).
 */
public class HostInfoListBean {
    /**
     * Starts at 0, which the class treats as the last page, so an instance whose setter never ran
     * reads as having no next page.
     */
    private int nextId;
    private List<HostInfoBean> list;

    public int getNextId() {
        return nextId;
    }

    public void setNextId(int nextId) {
        this.nextId = nextId;
    }

    public List<HostInfoBean> getList() {
        return list;
    }

    public void setList(List<HostInfoBean> list) {
        this.list = list;
    }
}
