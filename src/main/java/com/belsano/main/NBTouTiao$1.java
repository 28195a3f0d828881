package com.belsano.main;

import com.bytedance.applog.IOaidObserver;

/**
 * Observer whose onOaidLoaded does nothing with the OAID it receives.
 */
final class NBTouTiao$1 implements IOaidObserver {
   public void onOaidLoaded(IOaidObserver.Oaid oaid) {
   }
}
