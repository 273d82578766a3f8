package ru.telvolin.connect.screens;

/**
 * интерфейс экрана контактов
 */
public interface IScreenContacts {
    /**
     * обновить список контактов
     */
    void refreshContacts();
}
