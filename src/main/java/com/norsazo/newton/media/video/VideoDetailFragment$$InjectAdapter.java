package com.norsazo.newton.media.video;

import com.norsazo.newton.base.BaseFragment;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects the bus and repository fields into VideoDetailFragment, then hands over to
 * BaseFragment's binding for the superclass fields.
 */
public final class VideoDetailFragment$$InjectAdapter extends
        Binding<com.norsazo.newton.media.video.VideoDetailFragment> implements
        Provider<com.norsazo.newton.media.video.VideoDetailFragment>,
        MembersInjector<com.norsazo.newton.media.video.VideoDetailFragment> {

    private Binding<Bus> bus;
    private Binding<VideoRepository> videoRepository;
    private Binding<BaseFragment> supertype;

    /**
     * false: not a singleton, so each get() creates a new fragment.
     */
    public VideoDetailFragment$$InjectAdapter() {
        super("com.norsazo.newton.media.video.VideoDetailFragment",
                "members/com.norsazo.newton.media.video.VideoDetailFragment", false,
                com.norsazo.newton.media.video.VideoDetailFragment.class);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus",
                com.norsazo.newton.media.video.VideoDetailFragment.class);
        videoRepository = (Binding<VideoRepository>) linker.requestBinding(
                "com.norsazo.newton.media.video.VideoRepository",
                com.norsazo.newton.media.video.VideoDetailFragment.class);
        // Requests BaseFragment's members binding, so fields declared in the superclass are
        // injected too.
        supertype = (Binding<BaseFragment>) linker.requestBinding(
                "members/com.norsazo.newton.base.BaseFragment",
                com.norsazo.newton.media.video.VideoDetailFragment.class, false, true);
    }

    /**
     * Only field injection is used, so every binding goes into injectMembersBindings and none into
     * getBindings.
     */
    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(bus);
        injectMembersBindings.add(videoRepository);
        injectMembersBindings.add(supertype);
    }

    /**
     * Uses the no-argument constructor, then injects the fields.
     */
    @Override
    public com.norsazo.newton.media.video.VideoDetailFragment get() {
        com.norsazo.newton.media.video.VideoDetailFragment result =
                new com.norsazo.newton.media.video.VideoDetailFragment();
        injectMembers(result);
        return result;
    }

    /**
     * Fields are written directly, so bus and videoRepository must stay non-private. Superclass
     * injection runs last.
     */
    @Override
    public void injectMembers(com.norsazo.newton.media.video.VideoDetailFragment object) {
        object.bus = bus.get();
        object.videoRepository = videoRepository.get();
        supertype.injectMembers(object);
    }

}
