/*
 * Dagger binding that builds an OrderSamplesDialog and fills its injected fields. attach resolves
 * one binding per dependency from the Linker by key string, and this must happen before get or
 * injectMembers can run. injectMembers sets the colour repository, data localisation and Order
 * fields directly, which works because those fields are package-private in the same package. It
 * then hands the object to the BaseListActivity members binding so that the superclass's own
 * injections are applied too.
 */
package com.norsazo.newton.canvas.dialogs;

import com.norsazo.colour.ColourDataRepository;
import com.norsazo.newton.base.BaseListActivity;
import com.norsazo.newton.base.DataLocalization;
import com.norsazo.newton.samples.Order;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A ClassInjector for the OrderSamplesDialog.
 * This class is used internally by Dagger.
 */
public final class OrderSamplesDialog$$InjectAdapter extends Binding<OrderSamplesDialog>
                                                      implements Provider<OrderSamplesDialog>, MembersInjector<OrderSamplesDialog> {
    
    private Binding<ColourDataRepository> colourRepo;
    private Binding<DataLocalization> dataLocalisation;
    private Binding<Order> order;
    private Binding<BaseListActivity> supertype;

    /** Creates a binding for OrderSamplesDialog. */
    public OrderSamplesDialog$$InjectAdapter() {
        // The keys name the class for provision and for members injection, and false means a new
        // instance is created on each get.
        super("com.norsazo.newton.canvas.dialogs.OrderSamplesDialog", "members/com.norsazo.newton.canvas.dialogs.OrderSamplesDialog", false, OrderSamplesDialog.class);
    }

    @Override
    public void attach(Linker linker) {
        colourRepo = (Binding<ColourDataRepository>)linker.requestBinding("com.norsazo.colour.ColourDataRepository", OrderSamplesDialog.class);
        dataLocalisation = (Binding<DataLocalization>)linker.requestBinding("com.norsazo.newton.base.DataLocalization", OrderSamplesDialog.class);
        order = (Binding<Order>)linker.requestBinding("com.norsazo.newton.samples.Order", OrderSamplesDialog.class);
        // The supertype is requested by its members key, so it injects fields into an existing
        // object rather than creating one.
        supertype = (Binding<BaseListActivity>)linker.requestBinding("members/com.norsazo.newton.base.BaseListActivity", OrderSamplesDialog.class, false, true);
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
        injectMembersBindings.add(colourRepo);
        injectMembersBindings.add(dataLocalisation);
        injectMembersBindings.add(order);
        injectMembersBindings.add(supertype);
    }

    @Override
    public OrderSamplesDialog get() {
        OrderSamplesDialog result = new OrderSamplesDialog();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(OrderSamplesDialog object) {
        object.colourRepo = colourRepo.get();
        object.dataLocalisation = dataLocalisation.get();
        object.order = order.get();
        supertype.injectMembers(object);
    }

}
