// Stand-in de Minecraft: ChatScreen; Enter manda el texto (con "/" como comando) y cierra.
package net.minecraft;

public class class_408 extends class_437 {
    private final String textoInicial;
    protected class_342 field_2382;

    public class_408(String textoInicial) {
        super(class_2561.method_43470("Chat"));
        this.textoInicial = textoInicial;
    }

    @Override protected void method_25426() {
        field_2382 = new class_342(field_22793, 4, field_22790 - 12, field_22789 - 4, 12, class_2561.method_43470("Chat"));
        field_2382.method_1880(256);
        field_2382.sinFondo = true;
        field_2382.method_1852(textoInicial);
        method_37063(field_2382);
        method_25395(field_2382);
    }

    @Override public boolean method_25404(class_11908 tecla) {
        if (super.method_25404(tecla)) return true;
        int k = tecla.comp_4795();
        // Only Enter and keypad Enter are handled here; Minecraft's chat screen also browses
        // sent-message history with the arrow keys and offers command suggestions.
        if (k != 257 && k != 335) return false;
        enviar(field_2382.method_1882());
        field_22787.method_1507(null);
        return true;
    }

    private void enviar(String texto) {
        texto = texto.trim().replaceAll("\\s+", " ");
        if (texto.isEmpty() || field_22787.field_1724 == null) return;
        if (texto.startsWith("/")) field_22787.field_1724.field_3944.method_45730(texto.substring(1));
        else field_22787.field_1724.field_3944.method_45729(texto);
    }

    @Override public void method_25394(class_332 g, int ratonX, int ratonY, float delta) {
        g.method_25294(2, field_22790 - 14, field_22789 - 2, field_22790 - 2, 0x80000000);
        super.method_25394(g, ratonX, ratonY, delta);
    }

    @Override public boolean method_25421() { return false; }
}
