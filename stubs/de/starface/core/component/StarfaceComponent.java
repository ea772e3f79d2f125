// Stand-in for the STARFACE PBX's class of the same name: the base of a component that the PBX's
// component framework starts and stops.
package de.starface.core.component;

public abstract class StarfaceComponent {
    protected abstract boolean startupCondition();

    protected abstract void startComponent() throws Throwable;

    protected abstract void shutdownComponent() throws Throwable;
}
