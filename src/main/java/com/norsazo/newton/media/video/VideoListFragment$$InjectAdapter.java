package com.norsazo.newton.media.video;

import com.norsazo.newton.base.BaseListFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects videoRepo and bus into VideoListFragment, then BaseListFragment's fields through
 * supertype.
 */
public final class VideoListFragment$$InjectAdapter extends
        Binding<com.norsazo.newton.media.video.VideoListFragment> implements
        Provider<com.norsazo.newton.media.video.VideoListFragment>,
        MembersInjector<com.norsazo.newton.media.video.VideoListFragment> {

    private Binding<VideoRepository> videoRepo;
    private Binding<Bus> bus;
    private Binding<BaseListFragment> supertype;

    /**
     * false: not a singleton, so each get() builds a new fragment.
     */
    public VideoListFragment$$InjectAdapter() {
        super("com.norsazo.newton.media.video.VideoListFragment",
                "members/com.norsazo.newton.media.video.VideoListFragment", false,
                com.norsazo.newton.media.video.VideoListFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        videoRepo = (Binding<VideoRepository>) linker.requestBinding(
                "com.norsazo.newton.media.video.VideoRepository",
                com.norsazo.newton.media.video.VideoListFragment.class);
        bus = (Binding<Bus>) linker
                .requestBinding("com.squareup.otto.Bus",
                        com.norsazo.newton.media.video.VideoListFragment.class);
        // Members-only request, so fields declared on BaseListFragment are injected as well.
        supertype = (Binding<BaseListFragment>) linker.requestBinding(
                "members/com.norsazo.newton.base.BaseListFragment",
                com.norsazo.newton.media.video.VideoListFragment.class, false, true);
    }

    /**
     * There are no constructor parameters, only fields, so every binding goes into
     * injectMembersBindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(videoRepo);
        injectMembersBindings.add(bus);
        injectMembersBindings.add(supertype);
    }

    @Override
    public com.norsazo.newton.media.video.VideoListFragment get() {
        com.norsazo.newton.media.video.VideoListFragment result =
                new com.norsazo.newton.media.video.VideoListFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Fields are written directly, so videoRepo and bus must stay non-private in
     * VideoListFragment. Superclass injection runs last.
     */
    @Override
    public void injectMembers(com.norsazo.newton.media.video.VideoListFragment object) {
        object.videoRepo = videoRepo.get();
        object.bus = bus.get();
        supertype.injectMembers(object);
    }

}
