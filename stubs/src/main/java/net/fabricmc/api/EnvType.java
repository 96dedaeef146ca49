// Stand-in de Fabric Loader: el lado (cliente o servidor) que marca @Environment.
package net.fabricmc.api;

public enum EnvType { CLIENT, SERVER }
