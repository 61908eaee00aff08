/*
 * Declares per-user Filter lookups and the save, update and delete operations on Filter entities.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.Filter;

import java.util.List;

public interface IFilterDao {
    List<Filter> getFilters(String userName, boolean isProcess);

    Filter getFilter(int filterId, String username);

    void save(Filter filter) throws Exception;

    void deleteFilter(Filter filter);

    void update(Filter filter);
}
