package app.core;

public interface TextStyleProvider {
    d.a.a.a.b.e getStyle();

    String format(d.a.a.a.b.c_2 value);
}
