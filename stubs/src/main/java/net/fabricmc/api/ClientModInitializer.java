// Stand-in de Fabric Loader: el entrypoint "client" de fabric.mod.json.
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer { void onInitializeClient(); }
