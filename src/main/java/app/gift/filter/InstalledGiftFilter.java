/*
 * Syncs each gift's installed flag with the device's packages, updating entries in place, and
 * returns only the gifts whose flag changed. Without a tracked Application it changes nothing and
 * returns an empty list.
 */
package app.gift.filter;

import android.app.Application;

import apputil.PackageUtils;

import com.prisario.appwall.GiftEntity;
import com.lb.library.ActivityTracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InstalledGiftFilter implements GiftFilter {
    @Override
    public List apply(List list) {
        ArrayList arrayList = new ArrayList();
        Application application = ActivityTracker.getInstance().getApplication();
        if (application != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                GiftEntity giftEntity = (GiftEntity) it.next();
                boolean installed = PackageUtils.isInstalled(application, giftEntity.getPackageName());
                // Unchanged entries are left out, so an empty result means every flag already
                // matched.
                if (giftEntity.isInstalled() != installed) {
                    giftEntity.setInstalled(installed);
                    arrayList.add(giftEntity);
                }
            }
        }
        return arrayList;
    }
}
