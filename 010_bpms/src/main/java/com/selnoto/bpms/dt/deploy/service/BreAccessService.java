/*
 * Decides whether a user is a BRE administrator, reads and replaces the access holders of decision
 * tables, and manages a per-table edit lock. Admin status comes from the user's super-admin flag
 * or from any overlap between the user's roles and the configured admin role set, compared with or
 * without case depending on the token service. Access updates turn four name lists into one set of
 * holder records and hand that set to the DAO for each table id. The lock methods all read the
 * current lock through the DAO: lockForUpdation creates one only when none exists, and unlock
 * removes it only for its owner or an admin.
 */
package com.selnoto.bpms.dt.deploy.service;

import com.selnoto.bpms.dt.deploy.dao.IBreDecisionTableDao;
import com.selnoto.bpms.dt.deploy.exception.DTDeployException;
import com.selnoto.bpms.dt.deploy.model.BreAH;
import com.selnoto.bpms.dt.deploy.model.BreLock;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessHolder;
import com.selnoto.bpms.dt.deploy.pojo.BreAccessLock;
import com.selnoto.bpms.dt.deploy.utils.BreAdminListHolder;
import com.selnoto.bpms.dt.deploy.utils.Constants;
import com.selnoto.bpms.dt.deploy.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.log4j.Logger;
import org.selnoto.tempo.security.token.TokenService;
import org.selnoto.tempo.web.User;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;

@Service("dtdeployment.breAccessService")
public class BreAccessService {

	private static final Logger log = Logger.getLogger(BreAccessService.class);

	@Autowired
	@Qualifier("dtdeployment.breDecisionTableDao")
	private IBreDecisionTableDao breDao;

	@Autowired(required = false)
	@Qualifier("tokenService")
	private TokenService tokenService;

	@Autowired
	@Qualifier("dtdeployment.breAdminListHolder")
	private BreAdminListHolder breAdminListHolder;

	/**
	 * A null user yields false. A super admin is true without consulting roles or the token
	 * service. Any exception while reading roles or the role case setting is logged and rethrown
	 * as DTDeployException with key failed.check.bre.admin.
	 */
	public boolean isBreAdmin(User user) throws DTDeployException {
		boolean isReportAdmin = false;
		if (user != null) {
			try {
				if (!user.isSuperAdmin()) {
					List<String> roles = Arrays.asList(user.getRoles());
					boolean caseSensitive = this.getTokenService()
							.isRoleCaseSensitive();
					if (caseSensitive) {
						isReportAdmin = CollectionUtils.containsAny(
								getBreAdminRoles(), roles);
					} else {
						// In this branch both the user roles and the admin role names are
						// lowercased before the overlap test.
						Set<String> adminRoles = convertSetToLowerCase(getBreAdminRoles());
						isReportAdmin = CollectionUtils.containsAny(
								convertSetToLowerCase(new HashSet<String>(roles)),
								adminRoles);
					}
				} else {
					isReportAdmin = true;
				}
			} catch (Exception e) {
				log.error("Exception while checking isReportAdmin " + e);
				throw new DTDeployException("failed.check.bre.admin",
				"Exception while checking isReportAdmin.");
			}
		}
		return isReportAdmin;
	}

	/**
	 * Copies into a TreeSet, so the result is sorted and names that differ only by case collapse:
	 * {"Admin", "ADMIN", "ops"} becomes {"admin", "ops"}. A null element would throw on
	 * toLowerCase.
	 */
	private static Set<String> convertSetToLowerCase(Set<String> set) {
		Set<String> loweredCaseSet = new TreeSet<String>();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			loweredCaseSet.add(iterator.next().toLowerCase());
		}
		return loweredCaseSet;
	}

	@Transactional(readOnly = true)
	public List<BreAH> getAccessHolders(long id) throws DTDeployException {
		if (log.isDebugEnabled()) {
			log.debug("BreUpdationService.getAccessHolders(id)  invoked with Args:- id:"
					+ id);
		}
		// The DAO rows keep numeric entity and access codes; they are turned into display strings
		// below before returning.
		List<BreAccessHolder> accessHolders = breDao.getAccessHolders(id);
		List<BreAH> breAHs = getBreAHs(accessHolders);
		return breAHs;
	}

	private List<BreAH> getBreAHs(List<BreAccessHolder> breAccessHolders) {
		List<BreAH> list = new ArrayList<BreAH>();
		for (BreAccessHolder ah : breAccessHolders) {
			BreAH breAH = mapBreAccessHolderToBreAH(ah);
			list.add(breAH);
		}
		return list;
	}

	private BreAH mapBreAccessHolderToBreAH(BreAccessHolder aH) {
		BreAH breAH = new BreAH();
		breAH.setName(aH.getEntity_name());
		// Utils converts the stored int codes into the string forms that BreAH exposes.
		breAH.setEntityType(Utils.getEntityTypeStr(aH.getEntity_type()));
		breAH.setAccessType(Utils.getAccessTypeStr(aH.getAccess_type()));
		return breAH;
	}

	@Transactional(readOnly = false)
	public void updateAccess(List<Long> dtIds, List<String> viewUsers,
			List<String> editUsers, List<String> viewRoles,
			List<String> editRoles) throws DTDeployException {
		if (log.isDebugEnabled()) {
			log
					.debug("BreUpdationService.updateAccess(dtIds, viewUsers, editUsers, viewRoles, editRoles, currentUser) invoked with Args:-  "
							+ "dtIds:"
							+ dtIds
							+ ", viewUsers:"
							+ viewUsers
							+ ", editUsers:"
							+ editUsers
							+ ", viewRoles:"
							+ viewRoles
							+ ", editRoles:" + editRoles);
		}

		// The same holder set is rebuilt for every id, so each table receives an identical
		// permission list. The first id whose DAO call fails stops the loop and is named in the
		// thrown DTDeployException; ids after it are not processed.
		for (Long id : dtIds) {
			Set<BreAccessHolder> total = getNewAccessHolders(viewUsers,
					editUsers, viewRoles, editRoles);

			try {
				breDao.setAccessHolders(id, total);
			} catch (Exception e) {
				log.error(e);
				throw new DTDeployException("failure.bre.update.access",
						"Failed to update access permissions to decision table id:"
								+ id);
			}
		}

	}

	// Entity type: 100 user, 200 role; access type: 100 view, 200 edit
	private Set<BreAccessHolder> getNewAccessHolders(List<String> viewUsers,
			List<String> editUsers, List<String> viewRoles,
			List<String> editRoles) {
		// For example, viewUsers ["a"] and editRoles ["r"], with the other lists null, give two
		// holders: (a, user, view) and (r, role, edit).
		Set<BreAccessHolder> total = new HashSet<BreAccessHolder>(0);
		Set<BreAccessHolder> viewUsersHolders = createAccessHolders(viewUsers,
				Constants.ENTITY_USER, Constants.VIEW_ACCESS);
		total.addAll(viewUsersHolders);

		Set<BreAccessHolder> editUsersHolders = createAccessHolders(editUsers,
				Constants.ENTITY_USER, Constants.EDIT_ACCESS);
		total.addAll(editUsersHolders);

		Set<BreAccessHolder> viewRolesHolders = createAccessHolders(viewRoles,
				Constants.ENTITY_ROLE, Constants.VIEW_ACCESS);
		total.addAll(viewRolesHolders);

		Set<BreAccessHolder> editRolesHolders = createAccessHolders(editRoles,
				Constants.ENTITY_ROLE, Constants.EDIT_ACCESS);
		total.addAll(editRolesHolders);

		return total;
	}

	private Set<BreAccessHolder> createAccessHolders(List<String> names,
			int entity_type, int access_type) {
		Set<BreAccessHolder> accessholders = new HashSet<BreAccessHolder>();
		// A null list contributes no holders, so callers may pass null for any category they do
		// not grant.
		if (null == names) {
			return accessholders;
		}
		for (String name : names) {
			BreAccessHolder holder = new BreAccessHolder();
			holder.setEntity_name(name);
			holder.setAccess_type(access_type);
			holder.setEntity_type(entity_type);
			accessholders.add(holder);
		}
		return accessholders;
	}

	/**
	 * The admin role set lives in the shared BreAdminListHolder, so changes made through the
	 * setter below are seen by every later isBreAdmin call.
	 */
	public Set<String> getBreAdminRoles() {
		return getBreAdminListHolder().getBreAdminRoles();
	}

	public void setBreAdminRoles(Set<String> breAdminRoles) {
		getBreAdminListHolder().setBreAdminRoles(breAdminRoles);
	}

	public TokenService getTokenService() {
		return tokenService;
	}

	public void setTokenService(TokenService tokenService) {
		this.tokenService = tokenService;
	}

	public BreAdminListHolder getBreAdminListHolder() {
		return breAdminListHolder;
	}

	public void setBreAdminListHolder(BreAdminListHolder breAdminListHolder) {
		this.breAdminListHolder = breAdminListHolder;
	}

	@Transactional(readOnly = false)
	public BreLock lockForUpdation(long breDTId, String userName) {
		// If a lock already exists, it is returned unchanged even when another user owns it;
		// callers must compare the returned user name with their own to tell whether they hold the
		// lock.
		BreAccessLock prevAccessLock = breDao.getConcurrentAccessLock(breDTId);
		if (null != prevAccessLock) {
			return mapBreAccessLockToBreLock(prevAccessLock);
		}
		BreAccessLock newAccessLock = breDao.addConcurrentAccessLock(breDTId,
				userName);
		return mapBreAccessLockToBreLock(newAccessLock);
	}

	private BreLock mapBreAccessLockToBreLock(BreAccessLock prevAccessLock) {
		BreLock breLock = new BreLock();
		Long breDTId = prevAccessLock.getBreDTId();
		String userName = prevAccessLock.getUserName();
		breLock.setUserName(userName);
		breLock.setId(breDTId);
		return breLock;
	}

	@Transactional(readOnly = true)
	public boolean checkLock(long breDTId, String userName) {
		BreAccessLock currentLock = breDao.getConcurrentAccessLock(breDTId);
		// True only when a lock exists and the given user owns it. userName must be non-null
		// whenever a lock exists, since equals is called on it.
		return null != currentLock
				&& userName.equals(currentLock.getUserName());
	}

	@Transactional(readOnly = true)
	public String getLockedUserId(long breDTId) {
		// Returns null when the table is unlocked, otherwise the owning user name.
		BreAccessLock currentLock = breDao.getConcurrentAccessLock(breDTId);
		if (null == currentLock) {
			return null;
		} else {
			String userId = currentLock.getUserName();
			return userId;
		}
	}

	@Transactional(readOnly = false)
	public Map<String, Object> unlock(long breDTId, String userName, User user) {
		Map<String, Object> map = new HashMap<String, Object>();
		BreAccessLock currentAccessLock = breDao
				.getConcurrentAccessLock(breDTId);
		// With no lock present the result holds only isUnlockSuccess=true and no prevLockedUser
		// entry.
		if (null == currentAccessLock) {
			map.put("isUnlockSuccess", true);
			return map;
		}
		map.put("prevLockedUser",
				mapBreAccessLockToBreLock(currentAccessLock));
		boolean isBreAdmin = false;
		// A failed admin check is logged and treated as not-admin, so the owner can still unlock
		// but others are refused.
		try {
			isBreAdmin = isBreAdmin(user);
		} catch (DTDeployException e) {
			log.error("Failed to check if current user is BRE Administrator", e);
		}

		// Either the owner or a BRE admin may release the lock; in both cases prevLockedUser still
		// reports the previous owner.
		if (currentAccessLock.getUserName().equals(userName) || isBreAdmin) {
			breDao.removeConcurrentAccessLock(breDTId);
			map.put("isUnlockSuccess", true);
		} else {
			map.put("isUnlockSuccess", false);
		}
		return map;
	}

}
