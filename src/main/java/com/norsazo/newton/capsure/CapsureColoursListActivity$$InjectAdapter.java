/*
 * Dagger binding that creates a CapsureColoursListActivity and fills its injected fields. The
 * Linker calls attach first, which looks up one binding per field by its key string.
 * getDependencies then reports those bindings to the graph. get builds a new activity and passes
 * it to injectMembers, which reads each binding's value into the matching field and then lets the
 * BaseListActivity members binding fill the superclass fields. injectMembers needs attach to have
 * run, since every binding field is null until then.
 */
package com.norsazo.newton.capsure;

import com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice;
import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.squareup.otto.Bus;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * Injects CapsureColoursListActivity's members. Written by hand so that the
 * {@code @Named("AvailablePalettes")} key is spelt as the module adapter binds it.
 */
public final class CapsureColoursListActivity$$InjectAdapter extends Binding<CapsureColoursListActivity>
    implements Provider<CapsureColoursListActivity>, MembersInjector<CapsureColoursListActivity> {
  private Binding<CapsureBluetoothDevice> capsureDevice;
  private Binding<ColourDataRepository> colourRepository;
  private Binding<DataLocalization> dataLocalization;
  private Binding<Bus> bus;
  private Binding<Set<String>> availablePalettes;
  private Binding<BaseListActivity> supertype;

  /**
   * The two keys are how the graph finds this adapter: one for providing an instance and one,
   * prefixed "members/", for injecting an existing object. false means it is not a singleton, so
   * each get call makes a new activity.
   */
  public CapsureColoursListActivity$$InjectAdapter() {
    super("com.norsazo.newton.capsure.CapsureColoursListActivity", "members/com.norsazo.newton.capsure.CapsureColoursListActivity", false, CapsureColoursListActivity.class);
  }

  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    capsureDevice = (Binding<CapsureBluetoothDevice>) linker.requestBinding("com.fendador.bluetooth.capsuredevice.CapsureBluetoothDevice", CapsureColoursListActivity.class);
    colourRepository = (Binding<ColourDataRepository>) linker.requestBinding("com.norsazo.colour.ColourDataRepository", CapsureColoursListActivity.class);
    dataLocalization = (Binding<DataLocalization>) linker.requestBinding("com.norsazo.newton.base.DataLocalization", CapsureColoursListActivity.class);
    bus = (Binding<Bus>) linker.requestBinding("com.squareup.otto.Bus", CapsureColoursListActivity.class);
    // The key must match the named set's key in the module character for character, or the linker
    // cannot resolve the binding.
    availablePalettes = (Binding<Set<String>>) linker.requestBinding("@javax.inject.Named(value=AvailablePalettes)/java.util.Set<java.lang.String>", CapsureColoursListActivity.class);
    // The "members/" key asks for the injector of BaseListActivity's fields rather than for an
    // instance of it.
    supertype = (Binding<BaseListActivity>) linker.requestBinding("members/com.norsazo.newton.base.BaseListActivity", CapsureColoursListActivity.class, false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes into the members set because all of them are used only for field
    // injection; get passes nothing to the constructor.
    injectMembersBindings.add(capsureDevice);
    injectMembersBindings.add(colourRepository);
    injectMembersBindings.add(dataLocalization);
    injectMembersBindings.add(bus);
    injectMembersBindings.add(availablePalettes);
    injectMembersBindings.add(supertype);
  }

  @Override
  public CapsureColoursListActivity get() {
    // The no-argument constructor leaves the fields empty until injectMembers runs on the next
    // line.
    CapsureColoursListActivity result = new CapsureColoursListActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(CapsureColoursListActivity object) {
    object.capsureDevice = capsureDevice.get();
    object.colourRepository = colourRepository.get();
    object.dataLocalization = dataLocalization.get();
    object.bus = bus.get();
    object.availablePalettes = availablePalettes.get();
    // The subclass fields are set first, and then the superclass adapter fills the fields that
    // BaseListActivity declares.
    supertype.injectMembers(object);
  }
}
