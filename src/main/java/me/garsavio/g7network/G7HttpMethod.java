package me.garsavio.g7network;

/**
 * HTTP methods a G7HttpRequest can send.
 */
public enum G7HttpMethod {
    GET, POST, PUT, DELETE
}
