package ru.tormevex.views.helpers;

import android.view.View;

/**
 * Описание интерфейса расширения ListViewItem с раскрываемыми дочерними группами
 * 
 * 
 * @param <H>
 *            Тип holder'а, который вернет {@link #createHolder(View)}. Необходим
 *            для развивания, т.к. позволит не использовать много
 *            {@code findViewById(int)}
 * @param <T>
 *            Тип, который представляет данные, хранящиеся в holder'е. Это тип
 *            данных, которые мы будем передавать из адаптера в holder через
 *            {@link #fillHolder(Object, Object, boolean)}
 */
public interface IExpandableGroupInitor<H, T> {

    /**
     * Создает и возвращает holder для view, для удобства работы и расширения.
     * В реализации метода необходимо указать функцию инициализации всех view
     * 
     * @param convertView
     *            view, для которого создавать holder
     * @return возвращает экземпляр типа {@link H}, с созданными внутри вьюхами
     */
    public H createHolder(View convertView);

    /**
     * Позволяет передавать в holder данные
     * 
     * @param holder
     *            объект типа {@link H}, который нужно заполнить
     * @param object
     *            объект типа {@link T}, с данными, которые должны лежать в
     *            holder'е
     */
    public void fillHolder(H holder, T object, boolean isExpanded);
}
