// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2.RxPermissions).
package com.tbruyelle.rxpermissions2;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * Answers granted permissions at once from the current state and asks the framework, through a
 * headless fragment, for the others.
 */
public class RxPermissions {
    private static final String TAG = RxPermissions.class.getSimpleName();

    private final FragmentManager mFragmentManager;
    private final Context mContext;
    private RxPermissionsFragment mFragment;

    public RxPermissions(@NonNull FragmentActivity activity) {
        mFragmentManager = activity.getSupportFragmentManager();
        mContext = activity;
    }

    public RxPermissions(@NonNull Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
        mContext = fragment.requireContext();
    }

    private RxPermissionsFragment fragment() {
        if (mFragment == null) {
            mFragment = (RxPermissionsFragment) mFragmentManager.findFragmentByTag(TAG);
            if (mFragment == null) {
                mFragment = new RxPermissionsFragment();
                mFragmentManager.beginTransaction().add(mFragment, TAG).commitNow();
            }
        }
        return mFragment;
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** One value: true only if every permission is granted. */
    public Observable<Boolean> request(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(list -> {
            for (Permission p : list) {
                if (!p.granted) return false;
            }
            return !list.isEmpty();
        });
    }

    /** One Permission per name, in order. */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.defer(() -> requestImplementation(permissions));
    }

    /** One Permission for all names: granted if all are, rationale if any denied one has it. */
    public Observable<Permission> requestEachCombined(final String... permissions) {
        return requestEach(permissions).buffer(permissions.length).map(list -> {
            StringBuilder names = new StringBuilder();
            boolean granted = true;
            boolean rationale = false;
            for (Permission p : list) {
                if (names.length() > 0) names.append(", ");
                names.append(p.name);
                granted &= p.granted;
                rationale |= !p.granted && p.shouldShowRequestPermissionRationale;
            }
            return new Permission(names.toString(), granted, rationale);
        });
    }

    private Observable<Permission> requestImplementation(String... permissions) {
        // Thrown inside defer, so requestEach with no names reaches the subscriber's onError; the
        // library throws it from the call itself.
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("RxPermissions.request/requestEach requires at least one input permission");
        }
        List<Observable<Permission>> list = new ArrayList<>(permissions.length);
        List<String> unrequested = new ArrayList<>();
        for (String permission : permissions) {
            // Unlike the library, a permission revoked by policy is not answered as denied at
            // once; it is requested like any other ungranted one.
            if (isGranted(permission)) {
                list.add(Observable.just(new Permission(permission, true, false)));
                continue;
            }
            PublishSubject<Permission> subject = fragment().getSubjectByPermission(permission);
            if (subject == null) {
                unrequested.add(permission);
                subject = PublishSubject.create();
                fragment().setSubjectForPermission(permission, subject);
            }
            list.add(subject);
        }
        if (!unrequested.isEmpty()) {
            fragment().requestPermissions(unrequested.toArray(new String[0]));
        }
        return Observable.concat(Observable.fromIterable(list));
    }
}
