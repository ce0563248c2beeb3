/*
 * Supplies the pages of a tabbed pager. With savedMode set, positions 0 and 1 become
 * PicturesFragment and VideosFragment; otherwise they become StatusImagesFragment and
 * StatusVideosFragment. Page count and titles are fixed at construction, and getPageTitle indexes
 * titles directly, so titles needs at least pageCount entries.
 */
package com.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zalnevan.PicturesFragment;
import com.zalnevan.StatusImagesFragment;
import com.zalnevan.StatusVideosFragment;
import com.zalnevan.VideosFragment;

public class MediaPagerAdapter extends FragmentStatePagerAdapter {
    int pageCount;
    boolean savedMode;
    CharSequence[] titles;

    public MediaPagerAdapter(FragmentManager fm, CharSequence[] titles, int pageCount, boolean savedMode) {
        super(fm);
        this.savedMode = savedMode;
        this.titles = titles;
        this.pageCount = pageCount;
    }

    public int getCount() {
        return this.pageCount;
    }

    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }

    /**
     * A position above 1 falls through both switches and yields null, so pageCount must stay at 2
     * or below.
     */
    public Fragment getItem(int position) {
        if (this.savedMode) {
            switch (position) {
                case 0:
                    return new PicturesFragment();
                case 1:
                    return new VideosFragment();
            }
        }
        switch (position) {
            case 0:
                return new StatusImagesFragment();
            case 1:
                return new StatusVideosFragment();
            default:
                return null;
        }
    }
}
