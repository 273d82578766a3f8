/*
 * Holds Russian title strings for passport fields and a fixed country value as package-level
 * statics. getValue reads only the gender of a Passport and turns it into a display word.
 */
package ru.telvolin.connect.screens.virt.models;

import ru.telvolin.connect.backend.Data.virt.contract.Passport;

public class PassportField {
    static String titleFullName = "Фамилия Имя Отчество";
    static String titleBirth = "Дата рождения";
    static String titleGender = "Пол";
    static String titleSeriesAndNumber = "Серия и номер";
    static String titleDocument = "Документ удостоверяющий личность";
    static String titleWhoGave = "Кем выдан";
    static String titleDateGiving = "Дата выдачи документа";
    static String titleAdress = "Адрес регистрации";

    static String titleCountry = "Гражданство (страна выдачи документа)";
    static String titleBrthPlace = "Место рождения";

    //Значения
    static String valueCountry = "Россия";

    /**
     * Gives "Мужской" for "male" and "Женский" for "female"; null or any other value, "Male"
     * included since equals is case-sensitive, gives an empty string.
     */
    public String getValue(Passport passport) {
        String result = "";
        if (passport.getGender() != null) {
            if (passport.getGender().equals("male"))
                result = "Мужской";
            else if (passport.getGender().equals("female"))
                result = "Женский";
        }

        return result;
    }

}
