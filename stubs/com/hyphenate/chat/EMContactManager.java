// Stand-in for the Easemob (Hyphenate) IM SDK: contacts, invitations and blacklists of the
// in-process chat hub. Calls made while logged out throw HyphenateException.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps contacts, blacklists and waiting invitations for every account of the in-process hub in
 * maps shared under this object's lock. An invitation waits under its invitee until deliverPending
 * runs for that account. deliverPending then either accepts each invitation at once or hands it to
 * the listener, as EMOptions says.
 */
public class EMContactManager {
    private EMContactListener listener;
    private final Map<String, Set<String>> contacts = new HashMap<>();
    private final Map<String, Set<String>> blackLists = new HashMap<>();
    // invitations not yet handed to the invited account: invitee -> (inviter -> reason)
    private final Map<String, Map<String, String>> invitations = new HashMap<>();

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }

    /**
     * Invites username. The invitation reaches its listener when that account is logged in,
     * otherwise at its next login. An account that blacklisted the sender gets nothing.
     */
    public void addContact(String username, String reason) throws HyphenateException {
        String me = requireUser();
        synchronized (this) {
            if (blocks(username, me)) {
                return;
            }
            Map<String, String> waiting = invitations.get(username);
            if (waiting == null) {
                waiting = new LinkedHashMap<>();
                invitations.put(username, waiting);
            }
            waiting.put(me, reason);
        }
        if (username.equals(me)) {
            deliverPending(me);
        }
    }

    /**
     * Makes the logged-in account and username contacts of each other.
     */
    public void acceptInvitation(String username) throws HyphenateException {
        String me = requireUser();
        synchronized (this) {
            set(contacts, me).add(username);
            set(contacts, username).add(me);
        }
        if (listener != null) {
            listener.onContactAdded(username);
        }
    }

    public void deleteContact(String username) throws HyphenateException {
        String me = requireUser();
        synchronized (this) {
            set(contacts, me).remove(username);
            set(contacts, username).remove(me);
        }
        if (listener != null) {
            listener.onContactDeleted(username);
        }
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(set(contacts, requireUser()));
    }

    /**
     * Messages and invitations from a blacklisted account no longer reach the logged-in one.
     */
    public synchronized void addUserToBlackList(String username, boolean both) throws HyphenateException {
        set(blackLists, requireUser()).add(username);
    }

    public synchronized void removeUserFromBlackList(String username) throws HyphenateException {
        set(blackLists, requireUser()).remove(username);
    }

    public synchronized List<String> getBlackListUsernames() {
        String me = EMClient.getInstance().getCurrentUser();
        return me == null ? new ArrayList<String>() : new ArrayList<>(set(blackLists, me));
    }

    synchronized boolean blocks(String owner, String other) {
        Set<String> blocked = blackLists.get(owner);
        return blocked != null && blocked.contains(other);
    }

    void deliverPending(String username) {
        Map<String, String> waiting;
        synchronized (this) {
            waiting = invitations.remove(username);
        }
        if (waiting == null) {
            return;
        }
        for (Map.Entry<String, String> invitation : waiting.entrySet()) {
            if (EMClient.getInstance().getOptions().getAcceptInvitationAlways()) {
                try {
                    acceptInvitation(invitation.getKey());
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            } else if (listener != null) {
                listener.onContactInvited(invitation.getKey(), invitation.getValue());
            }
        }
    }

    private String requireUser() throws HyphenateException {
        String me = EMClient.getInstance().getCurrentUser();
        if (me == null) {
            throw new HyphenateException("not logged in");
        }
        return me;
    }

    private static Set<String> set(Map<String, Set<String>> map, String owner) {
        Set<String> set = map.get(owner);
        if (set == null) {
            set = new LinkedHashSet<>();
            map.put(owner, set);
        }
        return set;
    }
}
