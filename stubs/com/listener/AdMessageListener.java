// Stand-in for the channel ad SDK's listener type: the SDK reports each ad's state through it.
package com.listener;

public interface AdMessageListener {
    void onAdState(String adid, String adposid, String state);
}
