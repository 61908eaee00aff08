/*
 * Declares State lookups: all, or one by id or by name.
 */
package com.selnoto.bpms.console.dao;

import com.selnoto.bpms.console.model.State;

import java.util.List;

public interface IStateDao {
    List<State> getStates();

    State getState(int stateId);

    State getState(String name);
}
