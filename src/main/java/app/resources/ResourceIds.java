/*
 * Provides two kinds of public constants, int positions and int arrays of ids for those positions
 * to select from, and has no methods. The int fields are compile-time constants, so the compiler
 * copies their values into every class that reads them. Reading one therefore does not initialize
 * this class, and a changed value reaches a caller only after that caller is recompiled. The
 * arrays are not constants: they are built when the class is first initialized, and every reader
 * then shares the same array objects, whose elements final does not lock. A position means
 * something only on the array it was worked out for, since the same id sits at different positions
 * in different arrays.
 */
package app.resources;

/**
 * Styleable attribute index constants and the attribute id arrays they index into.
 */
public final class ResourceIds
{
   /**
    * Each position must lie between 0 and the length of the array it is applied to minus one, or
    * the read throws ArrayIndexOutOfBoundsException. For example, 21 needs at least 22 entries,
    * which styleableSetA with 29 entries has and styleableSetE with 6 does not.
    */
   public static final int attrIndexA0 = 21;
   /**
    * Equal values under different names, such as 1 here and in attrIndexA2, attrIndexB3 and
    * attrIndexD1, do not clash, because a value picks out an entry only through the array it is
    * applied to.
    */
   public static final int attrIndexA1 = 1;
   public static final int attrIndexA2 = 1;
   /**
    * 0 selects the first entry, so it fits every non-empty array here but still throws on
    * styleableSetD, which has no entries.
    */
   public static final int attrIndexA3 = 0;
   public static final int attrIndexA4 = 7;
   public static final int attrIndexA5 = 2 ;
   /**
    * The names ending in 6 reach 66 at attrIndexK6, the highest value among all the int constants
    * here. 66 needs an array of 67 entries or more, and styleableSetX5 has exactly 67.
    */
   public static final int attrIndexA6 = 54 ;
   /**
    * Upper-case names ending in 0 rise from 21 at attrIndexA0 to 41 at attrIndexT0. 41 needs an
    * array of at least 42 entries, and styleableSetLowerF0 has exactly 42.
    */
   public static final int attrIndexB0 = 22 ;
   public static final int attrIndexB2 = 2 ;
   public static final int attrIndexB3 = 1 ;
   public static final int attrIndexB4 = 8 ;
   public static final int attrIndexB5 = 3 ;
   public static final int attrIndexB6 = 55 ;
   public static final int attrIndexC0 = 23 ;
   public static final int attrIndexC1 = 0 ;
   public static final int attrIndexC2 = 3 ;
   public static final int attrIndexC4 = 9 ;
   public static final int attrIndexC5 = 4 ;
   public static final int attrIndexC6 = 56 ;
   public static final int attrIndexD0 = 24 ;
   public static final int attrIndexD1 = 1 ;
   public static final int attrIndexD2 = 4 ;
   public static final int attrIndexD3 = 0 ;
   public static final int attrIndexD5 = 5 ;
   public static final int attrIndexD6 = 59 ;
   public static final int attrIndexE0 = 25 ;
   public static final int attrIndexE1 = 2 ;
   public static final int attrIndexE2 = 5 ;
   public static final int attrIndexE3 = 1 ;
   public static final int attrIndexE4 = 0 ;
   public static final int attrIndexE5 = 6 ;
   public static final int attrIndexE6 = 60 ;
   public static final int attrIndexF0 = 26 ;
   public static final int attrIndexF1 = 3 ;
   public static final int attrIndexF2 = 6 ;
   public static final int attrIndexF3 = 2 ;
   public static final int attrIndexF4 = 1 ;
   public static final int attrIndexF5 = 7 ;
   public static final int attrIndexF6 = 61 ;
   public static final int attrIndexG0 = 27 ;
   public static final int attrIndexG1 = 4 ;
   public static final int attrIndexG2 = 7 ;
   public static final int attrIndexG4 = 2 ;
   public static final int attrIndexG5 = 8 ;
   public static final int attrIndexG6 = 62 ;
   public static final int attrIndexH0 = 28 ;
   public static final int attrIndexH1 = 5 ;
   public static final int attrIndexH2 = 8 ;
   public static final int attrIndexH3 = 0 ;
   public static final int attrIndexH4 = 3 ;
   public static final int attrIndexH5 = 9 ;
   public static final int attrIndexH6 = 63 ;
   /**
    * Names with no trailing digit climb by one in letter order, from 0 here to 17 at attrIndexZ,
    * so any array read with all of them needs at least 18 entries.
    */
   public static final int attrIndexI  = 0;
   public static final int attrIndexI0 = 29 ;
   public static final int attrIndexI1 = 6 ;
   public static final int attrIndexI2 = 9 ;
   public static final int attrIndexI3 = 1 ;
   public static final int attrIndexI4 = 4 ;
   public static final int attrIndexI5 = 10 ;
   public static final int attrIndexI6 = 64 ;
   public static final int attrIndexJ  = 1;
   public static final int attrIndexJ0 = 30 ;
   public static final int attrIndexJ1 = 7 ;
   public static final int attrIndexJ2 = 10 ;
   public static final int attrIndexJ3 = 2 ;
   public static final int attrIndexJ4 = 5 ;
   public static final int attrIndexJ5 = 11 ;
   public static final int attrIndexJ6 = 65 ;
   public static final int attrIndexK  = 2;
   public static final int attrIndexK0 = 31 ;
   public static final int attrIndexK1 = 8 ;
   public static final int attrIndexK2 = 11 ;
   public static final int attrIndexK4 = 6 ;
   public static final int attrIndexK5 = 12 ;
   public static final int attrIndexK6 = 66 ;
   public static final int attrIndexL  = 3;
   public static final int attrIndexL0 = 32 ;
   public static final int attrIndexL1 = 9 ;
   public static final int attrIndexL2 = 12 ;
   public static final int attrIndexL4 = 9 ;
   public static final int attrIndexL5 = 13 ;
   public static final int attrIndexM  = 4;
   public static final int attrIndexM0 = 33 ;
   public static final int attrIndexM1 = 10 ;
   public static final int attrIndexM2 = 13 ;
   public static final int attrIndexM3 = 0 ;
   /**
    * 10 is the highest value among names ending in 4, so an array read with it needs 11 entries or
    * more; styleableSetU1 has exactly 11.
    */
   public static final int attrIndexM4 = 10 ;
   public static final int attrIndexM5 = 14 ;
   /**
    * attrIndexM6, attrIndexN6 and attrIndexO6 hold 0, 1 and 2, far below the 28 to 66 span of the
    * other names ending in 6. The trailing digit alone therefore does not tell how long an array a
    * position needs.
    */
   public static final int attrIndexM6 = 0 ;
   public static final int attrIndexN  = 5;
   public static final int attrIndexN0 = 34 ;
   public static final int attrIndexN1 = 11 ;
   public static final int attrIndexN2 = 14 ;
   public static final int attrIndexN3 = 1 ;
   public static final int attrIndexN5 = 15 ;
   public static final int attrIndexN6 = 1 ;
   public static final int attrIndexO  = 6;
   public static final int attrIndexO0 = 35 ;
   public static final int attrIndexO1 = 12 ;
   public static final int attrIndexO2 = 15 ;
   public static final int attrIndexO3 = 2 ;
   public static final int attrIndexO5 = 16 ;
   public static final int attrIndexO6 = 2 ;
   public static final int attrIndexP  = 7;
   public static final int attrIndexP0 = 36 ;
   public static final int attrIndexP1 = 15 ;
   public static final int attrIndexP2 = 16 ;
   public static final int attrIndexP3 = 3 ;
   public static final int attrIndexP5 = 17 ;
   /**
    * Declaration order has no effect on any value: attrIndexQ0 comes before attrIndexQ and
    * attrIndexQ2 after attrIndexQ5, and each still holds only its own literal.
    */
   public static final int attrIndexQ0 = 37;
   public static final int attrIndexQ  = 8;
   /**
    * 16 is the highest value among names ending in 1, so it needs an array of at least 17 entries;
    * styleableSetB1 has exactly 17.
    */
   public static final int attrIndexQ1 = 16 ;
   public static final int attrIndexQ3 = 4 ;
   public static final int attrIndexQ4 = 0 ;
   public static final int attrIndexQ5 = 18 ;
   public static final int attrIndexQ2 = 19 ;
   public static final int attrIndexR  = 9;
   public static final int attrIndexR0 = 39 ;
   /**
    * 20 is the highest value among names ending in 2 and needs 21 entries or more; styleableSetY2
    * has exactly 21.
    */
   public static final int attrIndexR2 = 20 ;
   public static final int attrIndexR4 = 1 ;
   public static final int attrIndexR5 = 19 ;
   public static final int attrIndexS  = 10;
   public static final int attrIndexS0 = 40 ;
   public static final int attrIndexS1 = 0 ;
   public static final int attrIndexS4 = 2 ;
   public static final int attrIndexS5 = 20 ;
   public static final int attrIndexT  = 11;
   public static final int attrIndexT0 = 41 ;
   public static final int attrIndexT2 = 0 ;
   public static final int attrIndexT4 = 3 ;
   public static final int attrIndexT5 = 21 ;
   public static final int attrIndexU  = 12;
   public static final int attrIndexU1 = 0 ;
   public static final int attrIndexU2 = 1 ;
   public static final int attrIndexU4 = 4 ;
   public static final int attrIndexU5 = 22 ;
   public static final int attrIndexV  = 13;
   /**
    * attrIndexV0 to attrIndexZ0 start again from 0 and rise by one to 4. attrIndexZ0 = 4 needs
    * only 5 entries, while attrIndexT0 = 41 needs 42, so a shared trailing 0 says nothing about
    * array size.
    */
   public static final int attrIndexV0 = 0 ;
   public static final int attrIndexV1 = 1 ;
   public static final int attrIndexV2 = 2 ;
   public static final int attrIndexV4 = 5 ;
   public static final int attrIndexV5 = 23 ;
   public static final int attrIndexW  = 14;
   public static final int attrIndexW0 = 1 ;
   public static final int attrIndexW4 = 6 ;
   public static final int attrIndexW5 = 24 ;
   public static final int attrIndexX  = 15;
   public static final int attrIndexX0 = 2 ;
   public static final int attrIndexX2 = 1 ;
   public static final int attrIndexX4 = 7 ;
   public static final int attrIndexX5 = 25 ;
   public static final int attrIndexY  = 16;
   public static final int attrIndexY0 = 3 ;
   public static final int attrIndexY2 = 2 ;
   public static final int attrIndexY5 = 26 ;
   public static final int attrIndexZ  = 17;
   public static final int attrIndexZ0 = 4 ;
   public static final int attrIndexZ1 = 0 ;
   public static final int attrIndexZ2 = 3 ;
   /**
    * 27 is the highest value among names ending in 5, so whatever array it is applied to needs at
    * least 28 entries. styleableSetA's 29 would fit, while most arrays below are shorter.
    */
   public static final int attrIndexZ5 = 27 ;
   public static final int attrIndexLowerA0 = 18 ;
   public static final int attrIndexLowerA1 = 5 ;
   public static final int attrIndexLowerA2 = 1 ;
   public static final int attrIndexLowerA3 = 4 ;
   /**
    * Lower-case names ending in 6 climb by one from 28 here to 53 at attrIndexLowerZ6, and
    * attrIndexA6 continues the count at 54.
    */
   public static final int attrIndexLowerA6 = 28 ;
   public static final int attrIndexLowerB0 = 19 ;
   public static final int attrIndexLowerB1 = 6 ;
   public static final int attrIndexLowerB2 = 2 ;
   public static final int attrIndexLowerB3 = 6 ;
   public static final int attrIndexLowerB6 = 29 ;
   public static final int attrIndexLowerC0 = 20 ;
   public static final int attrIndexLowerC3 = 7 ;
   public static final int attrIndexLowerC6 = 30 ;
   public static final int attrIndexLowerD3 = 8 ;
   public static final int attrIndexLowerD6 = 31 ;
   public static final int attrIndexLowerE1 = 0 ;
   /**
    * 9 is the highest value among names ending in 3, so an array read with it needs at least 10
    * entries; styleableSetS4 has exactly 10.
    */
   public static final int attrIndexLowerE3 = 9 ;
   public static final int attrIndexLowerE6 = 32 ;
   public static final int attrIndexLowerF1 = 1 ;
   public static final int attrIndexLowerF6 = 33 ;
   public static final int attrIndexLowerG0 = 0 ;
   public static final int attrIndexLowerG3 = 0 ;
   public static final int attrIndexLowerG6 = 34 ;
   public static final int attrIndexLowerH0 = 1 ;
   public static final int attrIndexLowerH1 = 0 ;
   public static final int attrIndexLowerH3 = 1 ;
   public static final int attrIndexLowerH6 = 35 ;
   public static final int attrIndexLowerI0 = 3 ;
   public static final int attrIndexLowerI1 = 1 ;
   public static final int attrIndexLowerI3 = 2 ;
   public static final int attrIndexLowerI5 = 0 ;
   public static final int attrIndexLowerI6 = 36 ;
   public static final int attrIndexLowerJ0 = 4 ;
   public static final int attrIndexLowerJ1 = 2 ;
   public static final int attrIndexLowerJ3 = 3 ;
   public static final int attrIndexLowerJ5 = 1 ;
   public static final int attrIndexLowerJ6 = 37 ;
   public static final int attrIndexLowerK0 = 5 ;
   public static final int attrIndexLowerK3 = 4 ;
   public static final int attrIndexLowerK4 = 0 ;
   public static final int attrIndexLowerK5 = 2 ;
   public static final int attrIndexLowerK6 = 38 ;
   /**
    * Lower-case names with no digit restart at 0 here and reach 7 at attrIndexLowerS, then restart
    * once more at attrIndexLowerV. The values 0, 1 and 2 thus appear twice among these names and
    * again in attrIndexI to attrIndexK.
    */
   public static final int attrIndexLowerL  = 0;
   public static final int attrIndexLowerL0 = 6 ;
   public static final int attrIndexLowerL3 = 5 ;
   public static final int attrIndexLowerL5 = 3 ;
   public static final int attrIndexLowerL6 = 39 ;
   public static final int attrIndexLowerM  = 1;
   public static final int attrIndexLowerM0 = 7 ;
   public static final int attrIndexLowerM3 = 6 ;
   public static final int attrIndexLowerM5 = 4 ;
   public static final int attrIndexLowerM6 = 40 ;
   public static final int attrIndexLowerN  = 2;
   public static final int attrIndexLowerN0 = 8 ;
   public static final int attrIndexLowerN3 = 7 ;
   public static final int attrIndexLowerN5 = 5 ;
   public static final int attrIndexLowerN6 = 41 ;
   public static final int attrIndexLowerO  = 3;
   public static final int attrIndexLowerO0 = 9 ;
   public static final int attrIndexLowerO3 = 8 ;
   public static final int attrIndexLowerO5 = 6 ;
   public static final int attrIndexLowerO6 = 42 ;
   public static final int attrIndexLowerP  = 4;
   public static final int attrIndexLowerP0 = 10 ;
   public static final int attrIndexLowerP3 = 9 ;
   public static final int attrIndexLowerP5 = 7 ;
   public static final int attrIndexLowerP6 = 43;
   public static final int attrIndexLowerQ  = 5;
   public static final int attrIndexLowerQ0 = 11;
   public static final int attrIndexLowerQ4 = 0 ;
   public static final int attrIndexLowerQ5 = 8 ;
   public static final int attrIndexLowerQ6 = 44 ;
   public static final int attrIndexLowerR  = 6;
   public static final int attrIndexLowerR0 = 12 ;
   public static final int attrIndexLowerR5 = 9 ;
   public static final int attrIndexLowerR6 = 45 ;
   public static final int attrIndexLowerS  = 7;
   public static final int attrIndexLowerS0 = 13 ;
   public static final int attrIndexLowerS3 = 0 ;
   public static final int attrIndexLowerS5 = 10 ;
   public static final int attrIndexLowerS6 = 46 ;
   public static final int attrIndexLowerT0 = 14 ;
   public static final int attrIndexLowerT3 = 1 ;
   public static final int attrIndexLowerT4 = 0 ;
   public static final int attrIndexLowerT5 = 12 ;
   public static final int attrIndexLowerT6 = 47 ;
   public static final int attrIndexLowerU0 = 15 ;
   public static final int attrIndexLowerU3 = 2 ;
   public static final int attrIndexLowerU4 = 1 ;
   public static final int attrIndexLowerU5 = 14 ;
   public static final int attrIndexLowerU6 = 48 ;
   public static final int attrIndexLowerV  = 0;
   public static final int attrIndexLowerV0 = 16 ;
   public static final int attrIndexLowerV2 = 0 ;
   public static final int attrIndexLowerV4 = 2 ;
   public static final int attrIndexLowerV6 = 49 ;
   public static final int attrIndexLowerW  = 1;
   public static final int attrIndexLowerW0 = 17 ;
   public static final int attrIndexLowerW2 = 1 ;
   public static final int attrIndexLowerW4 = 3 ;
   public static final int attrIndexLowerW5 = 0 ;
   public static final int attrIndexLowerW6 = 50 ;
   public static final int attrIndexLowerX  = 2;
   public static final int attrIndexLowerX0 = 18 ;
   public static final int attrIndexLowerX2 = 2 ;
   public static final int attrIndexLowerX3 = 0 ;
   public static final int attrIndexLowerX4 = 4 ;
   public static final int attrIndexLowerX6 = 51 ;
   public static final int attrIndexLowerY0 = 19 ;
   public static final int attrIndexLowerY3 = 1 ;
   public static final int attrIndexLowerY4 = 5 ;
   public static final int attrIndexLowerY5 = 0 ;
   public static final int attrIndexLowerY6 = 52 ;
   public static final int attrIndexLowerZ0 = 20 ;
   public static final int attrIndexLowerZ1 = 0 ;
   public static final int attrIndexLowerZ2 = 0 ;
   public static final int attrIndexLowerZ4 = 6 ;
   public static final int attrIndexLowerZ5 = 1 ;
   public static final int attrIndexLowerZ6 = 53 ;
   /**
    * Its 29 entries ascend, so Arrays.binarySearch can turn an id back into its position; for
    * example, 2130969189 gives 13.
    */
   public static final int [] styleableSetA = {2130968656,2130968663,2130968664,2130968918,2130968919,2130968920,2130968921,2130968922,2130968923,2130968995,2130969018,2130969019,2130969050,2130969189,2130969196,2130969204,2130969205,2130969209,2130969230,2130969254,2130969382,2130969514,2130969591,2130969598,2130969599,2130969758,2130969762,2130969893,2130969906};
   /**
    * A one-entry array accepts only position 0; any other value, such as attrIndexA1 = 1, throws
    * when applied to it.
    */
   public static final int [] styleableSetB = {16842931};
   public static final int [] styleableSetC = {16843071};
   /**
    * Holds no entries, so every position throws on it, 0 included, and a loop bounded by its
    * length runs zero times.
    */
   public static final int [] styleableSetD = {};
   /**
    * Shares its first two ids with styleableSetA at the same positions 0 and 1, but from position
    * 2 on the two differ. 2130969189, for instance, is at 3 here and at 13 there.
    */
   public static final int [] styleableSetE = {2130968656,2130968663,2130968841,2130969189,2130969762,2130969906};
   /**
    * Two entries, so only positions 0 and 1 fit; a value of 2, such as attrIndexA5, throws here.
    */
   public static final int [] styleableSetF = {2130969074,2130969237};
   public static final int [] styleableSetG = {16842994,2130968739,2130968740,2130969371,2130969372,2130969509,2130969686,2130969714};
   public static final int [] styleableSetH = {16843036,16843156,16843157,16843158,16843532,16843533};
   public static final int [] styleableSetI = {16842960,16843161};
   /**
    * 16843161 is the last entry, position 1, of styleableSetI but the first, position 0, here; it
    * is also the only entry of styleableSetB5.
    */
   public static final int [] styleableSetJ = {16843161,16843849,16843850,16843851};
   public static final int [] styleableSetK = {16842964,16843919,16844096,2130969050,2130969075,2130969361,2130969362,2130969748};
   public static final int [] styleableSetT = {2130969742,2130969743,2130969745,2130969746};
   public static final int [] styleableSetU = {2130969357,2130969358,2130969359};
   public static final int [] styleableSetY = {16843033,2130969732,2130969891,2130969892};
   public static final int [] styleableSetZ = {16843074,2130969886,2130969887,2130969888};
   public static final int [] styleableSetUpperA = {16842804,16843117,16843118,16843119,16843120,16843666,16843667};
   /**
    * Has 22 entries, positions 0 to 21. Its first id, 16842804, is also position 0 of several
    * other arrays, such as styleableSetUpperA, styleableSetLowerF0 and styleableSetL6.
    */
   public static final int [] styleableSetUpperB = {16842804,2130968649,2130968650,2130968651,2130968652,2130968653,2130969031,2130969032,2130969033,2130969034,2130969036,2130969037,2130969038,2130969039,2130969054,2130969104,2130969135,2130969144,2130969285,2130969364,2130969805,2130969861};
   public static final int [] styleableSetUpperC = {16842839,16842926,2130968580,2130968581,2130968582,2130968583,2130968584,2130968585,2130968586,2130968587,2130968588,2130968589,2130968590,2130968591,2130968592,2130968594,2130968595,2130968596,2130968597,2130968598,2130968599,2130968600,2130968601,2130968602,2130968603,2130968604,2130968605,2130968606,2130968607,2130968608,2130968609,2130968610,2130968611,2130968612,2130968617,2130968623,2130968624,2130968625,2130968626,2130968648,2130968695,2130968732,2130968733,2130968734,2130968735,2130968736,2130968742,2130968743,2130968789,2130968799,2130968854,2130968855,2130968856,2130968858,2130968859,2130968860,2130968861,2130968878,2130968880,2130968891,2130968933,2130969015,2130969016,2130969017,2130969021,2130969026,2130969043,2130969044,2130969047,2130969048,2130969049,2130969204,2130969224,2130969367,2130969368,2130969369,2130969370,2130969373,2130969374,2130969375,2130969376,2130969377,2130969378,2130969379,2130969380,2130969381,2130969561,2130969562,2130969563,2130969590,2130969592,2130969606,2130969608,2130969609,2130969610,2130969645,2130969647,2130969648,2130969649,2130969724,2130969725,2130969770,2130969828,2130969830,2130969831,2130969832,2130969834,2130969835,2130969836,2130969837,2130969849,2130969850,2130969908,2130969909,2130969911,2130969912,2130969961,2130969975,2130969976,2130969977,2130969978,2130969979,2130969980,2130969981,2130969982,2130969983,2130969984};
   public static final int [] styleableSetUpperD = {2130968657,2130968667,2130968668,2130968670,2130968671,2130968672,2130969206,2130969207,2130969458,2130969542,2130969959,2130969960};
   public static final int [] styleableSetUpperE = {16843065,2130969194,2130969231,2130969470,2130969679,2130969681,2130969921,2130969924,2130969926};
   public static final int [] styleableSetUpperF = {2130968665,2130969050,2130969092,2130969093,2130969094,2130969095,2130969096,2130969197,2130969513,2130969554,2130969556,2130969557};
   public static final int [] styleableSetUpperG = {16843072,2130969247};
   public static final int [] styleableSetUpperH = {16843039,16843040,16843840,2130968665,2130968681,2130968682,2130968683,2130968684,2130968685,2130968687,2130968688,2130968689,2130969180,2130969405,2130969406,2130969407,2130969554,2130969556,2130969557,2130969560,2130969653,2130969656};
   public static final int [] styleableSetLowerD0 = {2130968627};
   public static final int [] styleableSetLowerE0 = {16843071,16843072,2130968746,2130968747,2130968748,2130968750,2130968751,2130968752,2130968924,2130968925,2130968927,2130968928,2130968930};
   public static final int [] styleableSetLowerF0 = {16842804,16842901,16842904,16842923,16843039,16843087,16843237,2130968792,2130968793,2130968797,2130968798,2130968800,2130968801,2130968802,2130968804,2130968805,2130968806,2130968807,2130968808,2130968809,2130968810,2130968815,2130968816,2130968817,2130968819,2130968834,2130968835,2130968836,2130968837,2130968838,2130968839,2130968840,2130969064,2130969195,2130969210,2130969215,2130969623,2130969653,2130969656,2130969683,2130969851,2130969867};
   public static final int [] styleableSetU0 = {2130968791,2130968811,2130968812,2130968813,2130969650,2130969715,2130969716};
   public static final int [] styleableSetC1 = {2130969232,2130969234,2130969236};
   public static final int [] styleableSetD1 = {2130968830,2130968833};
   public static final int [] styleableSetG1 = {2130968831,2130969446,2130969651};
   public static final int [] styleableSetK1 = {2130968845,2130968846,2130968847,2130968931,2130969077,2130969078,2130969079,2130969080,2130969081,2130969082,2130969083,2130969084,2130969091,2130969146,2130969461,2130969630,2130969632,2130969749,2130969893,2130969895,2130969896,2130969903,2130969907};
   public static final int [] styleableSetL1 = {2130969295,2130969296};
   public static final int [] styleableSetM1 = {16843173,16843551,16844359,2130968628,2130969281};
   public static final int [] styleableSetN1 = {16843015,2130968737,2130968744,2130968745};
   public static final int [] styleableSetO1 = {16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843701,16843702,16843770,16843840,2130968631,2130968632,2130968676,2130968677,2130968678,2130968785,2130968913,2130968914,2130969030,2130969115,2130969116,2130969117,2130969118,2130969119,2130969120,2130969121,2130969122,2130969123,2130969124,2130969125,2130969126,2130969127,2130969129,2130969130,2130969131,2130969132,2130969133,2130969185,2130969297,2130969298,2130969299,2130969300,2130969301,2130969302,2130969303,2130969304,2130969305,2130969306,2130969307,2130969308,2130969309,2130969310,2130969311,2130969312,2130969313,2130969314,2130969315,2130969316,2130969317,2130969318,2130969319,2130969320,2130969321,2130969322,2130969323,2130969324,2130969325,2130969326,2130969327,2130969328,2130969329,2130969330,2130969331,2130969332,2130969333,2130969334,2130969335,2130969336,2130969337,2130969338,2130969339,2130969340,2130969341,2130969342,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969355,2130969360,2130969503,2130969504,2130969569,2130969576,2130969584,2130969600,2130969601,2130969602,2130969929,2130969931,2130969933,2130969966};
   public static final int [] styleableSetP1 = {16842948,16842965,16842966,16842967,16842968,16842969,16842972,16842996,16842997,16842998,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843699,16843700,16843701,16843702,16843840,16844091,16844092,2130968676,2130968677,2130968678,2130968785,2130968823,2130968824,2130968825,2130968826,2130968827,2130968910,2130968913,2130968914,2130969115,2130969116,2130969117,2130969118,2130969119,2130969120,2130969121,2130969122,2130969123,2130969124,2130969125,2130969126,2130969127,2130969129,2130969130,2130969131,2130969132,2130969133,2130969185,2130969289,2130969297,2130969298,2130969299,2130969300,2130969301,2130969302,2130969303,2130969304,2130969305,2130969306,2130969307,2130969308,2130969309,2130969310,2130969311,2130969312,2130969313,2130969314,2130969315,2130969316,2130969317,2130969318,2130969319,2130969320,2130969321,2130969322,2130969323,2130969324,2130969325,2130969326,2130969327,2130969328,2130969329,2130969330,2130969331,2130969332,2130969333,2130969334,2130969335,2130969336,2130969337,2130969338,2130969339,2130969340,2130969341,2130969342,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969355,2130969356,2130969360};
   public static final int [] styleableSetQ1 = {2130968916,2130969580};
   public static final int [] styleableSetR1 = {16842948,16842960,16842972,16842996,16842997,16842999,16843000,16843001,16843002,16843039,16843040,16843071,16843072,16843189,16843190,16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843701,16843702,16843770,16843840,2130968631,2130968632,2130968676,2130968677,2130968678,2130968785,2130968909,2130968913,2130968914,2130969013,2130969030,2130969115,2130969116,2130969117,2130969118,2130969119,2130969120,2130969121,2130969122,2130969123,2130969124,2130969125,2130969126,2130969127,2130969129,2130969130,2130969131,2130969132,2130969133,2130969185,2130969297,2130969298,2130969299,2130969300,2130969301,2130969302,2130969303,2130969304,2130969305,2130969306,2130969307,2130969308,2130969309,2130969310,2130969311,2130969312,2130969313,2130969314,2130969316,2130969317,2130969318,2130969319,2130969320,2130969321,2130969322,2130969323,2130969324,2130969325,2130969326,2130969327,2130969328,2130969329,2130969330,2130969331,2130969332,2130969333,2130969334,2130969335,2130969336,2130969337,2130969339,2130969340,2130969341,2130969342,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969355,2130969360,2130969503,2130969504,2130969569,2130969576,2130969584,2130969602,2130969931,2130969933};
   public static final int [] styleableSetS1 = {2130969280,2130969747};
   public static final int [] styleableSetT1 = {16842931,2130969292,2130969293,2130969294,2130969343,2130969353,2130969354};
   public static final int [] styleableSetU1 = {2130968646,2130968989,2130968990,2130968991,2130968992,2130968993,2130968994,2130968996,2130968997,2130968998,2130969467};
   public static final int [] styleableSetV1 = {2130968644,2130968645,2130968673,2130968853,2130969035,2130969149,2130969723,2130969874};
   /**
    * Its only id, 2130969050, also sits at position 12 of styleableSetA, 1 of styleableSetX1 and 4
    * of styleableSetB1. Reading that id therefore takes the position that matches whichever array
    * is in hand.
    */
   public static final int [] styleableSetW1 = {2130969050};
   public static final int [] styleableSetX1 = {2130968844,2130969050,2130969085,2130969195,2130969683,2130969696};
   public static final int [] styleableSetY1 = {2130968679,2130968680};
   public static final int [] styleableSetB1 = {16842766,2130968665,2130968666,2130968694,2130969050,2130969064,2130969097,2130969098,2130969195,2130969208,2130969460,2130969597,2130969623,2130969653,2130969656,2130969683,2130969954};
   /**
    * Its single id equals position 0 of styleableSetY1, so 0 reads the same id from both arrays,
    * while 1 fits only styleableSetY1.
    */
   public static final int [] styleableSetR1Upper = {2130968679};
   public static final int [] styleableSetT1Upper = {2130969268,2130969365};
   public static final int [] styleableSetW1Upper = {2130969136,2130969137,2130969138,2130969139,2130969140,2130969141,2130969142};
   public static final int [] styleableSetX1Upper = {16844082,16844083,16844095,16844143,16844144,2130969134,2130969143,2130969144,2130969145,2130969938};
   public static final int [] styleableSetY1Upper = {16843017,16843264,2130969147};
   public static final int [] styleableSetC2 = {16842755,16842960,16842961};
   /**
    * Leaves out the middle entry of styleableSetC2, so 16842961 moves from position 2 there to
    * position 1 here. A position of 2 that works on styleableSetC2 throws on this two-entry array.
    */
   public static final int [] styleableSetD2 = {16842755,16842961};
   public static final int [] styleableSetE2 = {16843165,16843166,16843169,16843170,16843171,16843172,16843265,16843275,16844048,16844049,16844050,16844051};
   public static final int [] styleableSetF2 = {16843173,16844052};
   public static final int [] styleableSetG2 = {2130968630,2130968690,2130968712,2130968932,2130968986,2130969225,2130969226,2130969227,2130969228,2130969552,2130969625,2130969626,2130969627,2130969968};
   public static final int [] styleableSetH2 = {2130969405,2130969406,2130969407,2130969554,2130969556,2130969557,2130969560};
   public static final int [] styleableSetI2 = {16843551,16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968988,2130969148,2130969503,2130969505,2130969929,2130969931,2130969933};
   public static final int [] styleableSetJ2 = {16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968988,2130969148,2130969503,2130969505,2130969931,2130969933,2130969970,2130969971,2130969972,2130969973,2130969974};
   public static final int [] styleableSetK2 = {2130968988,2130969030,2130969148,2130969278,2130969505,2130969569,2130969571,2130969572,2130969573,2130969574,2130969717,2130969931};
   public static final int [] styleableSetL2 = {16843551,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130968988,2130969148,2130969503,2130969505,2130969931,2130969933,2130969969,2130969970,2130969971,2130969972,2130969973};
   public static final int [] styleableSetM2 = {2130969148,2130969505,2130969506,2130969507,2130969544,2130969546,2130969547,2130969935,2130969936,2130969937,2130969963,2130969964,2130969965};
   public static final int [] styleableSetN2 = {16842948,16842996,16842997,16842999,16843000,16843001,16843002,16843701,16843702,2130968676,2130968677,2130968678,2130968785,2130968913,2130968914,2130969185,2130969297,2130969298,2130969299,2130969300,2130969301,2130969302,2130969303,2130969304,2130969305,2130969306,2130969307,2130969308,2130969309,2130969310,2130969311,2130969312,2130969313,2130969314,2130969315,2130969316,2130969317,2130969318,2130969319,2130969320,2130969321,2130969322,2130969323,2130969324,2130969325,2130969326,2130969327,2130969328,2130969329,2130969330,2130969332,2130969333,2130969334,2130969335,2130969336,2130969337,2130969338,2130969339,2130969340,2130969341,2130969342,2130969344,2130969345,2130969346,2130969347,2130969348,2130969349,2130969350,2130969351,2130969352,2130969355,2130969360,2130969459,2130969463,2130969469,2130969473};
   public static final int [] styleableSetO2 = {16842927,16842948,16843046,16843047,16843048,2130969019,2130969024,2130969464,2130969682};
   public static final int [] styleableSetP2 = {16842931,16842996,16842997,16843137};
   public static final int [] styleableSetQ2 = {2130969229,2130969233};
   public static final int [] styleableSetR2 = {16843436,16843437};
   public static final int [] styleableSetS2 = {2130968658,2130968659,2130968660,2130968661};
   public static final int [] styleableSetT2 = {2130969418,2130969419,2130969420,2130969421,2130969422,2130969423};
   public static final int [] styleableSetU2 = {16843296,2130969712,2130969713};
   public static final int [] styleableSetY2 = {16842964,16843191,16843192,16843193,16843194,16843237,2130968665,2130968666,2130968941,2130969050,2130969209,2130969211,2130969213,2130969214,2130969216,2130969218,2130969623,2130969653,2130969656,2130969750,2130969751};
   public static final int [] styleableSetS2Upper = {2130968790,2130969650,2130969716};
   public static final int [] styleableSetW2 = {16843277,2130969001,2130969002,2130969003,2130969004,2130969519,2130969607,2130969985,2130969986,2130969987};
   public static final int [] styleableSetF3 = {16843191,16843192,16843193,16843194,2130969244,2130969260,2130969261,2130969269,2130969270,2130969274};
   public static final int [] styleableSetQ3 = {16843237,2130968749,2130968792,2130968794,2130968795,2130968796,2130968797,2130969623,2130969653,2130969656,2130969744,2130969750,2130969751};
   public static final int [] styleableSetR3 = {2130968744,2130968784,2130969955};
   public static final int [] styleableSetV3 = {2130969020,2130969022,2130969023,2130969025,2130969286};
   public static final int [] styleableSetW3 = {2130968744,2130969955};
   public static final int [] styleableSetZ3 = {2130969653,2130969656};
   public static final int [] styleableSetC3 = {16843958,16844159,2130969364};
   public static final int [] styleableSetG3 = {16842804,16844159,2130969364};
   public static final int [] styleableSetK3 = {2130968832,2130969279};
   public static final int [] styleableSetL3 = {2130969383,2130969385,2130969513,2130969759,2130969894};
   public static final int [] styleableSetR3Upper = {16842766,16842960,16843156,16843230,16843231,16843232};
   public static final int [] styleableSetS3 = {16842754,16842766,16842960,16843014,16843156,16843230,16843231,16843233,16843234,16843235,16843236,16843237,16843375,2130968593,2130968613,2130968615,2130968629,2130968917,2130969216,2130969218,2130969543,2130969680,2130969914};
   public static final int [] styleableSetT3 = {16842926,16843052,16843053,16843054,16843055,16843056,16843057,2130969596,2130969752};
   public static final int [] styleableSetU3 = {2130969474,2130969475,2130969476,2130969477,2130969478,2130969479};
   public static final int [] styleableSetV3Upper = {2130968631,2130968632,2130969030,2130969502,2130969504,2130969569,2130969600,2130969601,2130969602,2130969931};
   public static final int [] styleableSetW3Upper = {2130969545,2130969548};
   public static final int [] styleableSetX3 = {2130968636,2130968987,2130969289,2130969480,2130969503,2130969684};
   public static final int [] styleableSetY3 = {2130969005,2130969290};
   public static final int [] styleableSetZ3Upper = {2130969802,2130969803,2130969804};
   public static final int [] styleableSetA4 = {16843093,16843097,16843173,2130969404,2130969653};
   public static final int [] styleableSetB4 = {2130968665,2130969050,2130969242,2130969243,2130969250,2130969251,2130969255,2130969256,2130969257,2130969272,2130969273,2130969274,2130969284,2130969465};
   public static final int [] styleableSetC4 = {2130969188,2130969253,2130969466,2130969554,2130969560};
   public static final int [] styleableSetD4 = {16842931,16842964,16842973,16843039,2130968697,2130969022,2130969023,2130969041,2130969050,2130969188,2130969243,2130969246,2130969249,2130969250,2130969251,2130969252,2130969257,2130969260,2130969261,2130969262,2130969263,2130969264,2130969265,2130969266,2130969271,2130969274,2130969276,2130969465,2130969653,2130969656,2130969753,2130969754,2130969755,2130969756,2130969915};
   public static final int [] styleableSetE4 = {2130968829,2130969800};
   public static final int [] styleableSetF4 = {2130968647,2130969027,2130969028,2130969029,2130969363,2130969455,2130969462,2130969508,2130969517,2130969550,2130969624,2130969727,2130969728,2130969729,2130969730,2130969731,2130969916,2130969917,2130969918};
   public static final int [] styleableSetG4 = {16843126,16843465,2130969551};
   public static final int [] styleableSetH4 = {2130969741};
   public static final int [] styleableSetI4 = {16842972,16843551,2130969331,2130969503,2130969966};
   public static final int [] styleableSetJ4 = {2130969446};
   public static final int [] styleableSetL4 = {2130969471,2130969958};
   public static final int [] styleableSetM4 = {2130969553,2130969559};
   public static final int [] styleableSetN4 = {16842948,16842987,16842993,2130969099,2130969100,2130969101,2130969102,2130969103,2130969291,2130969622,2130969722,2130969733};
   public static final int [] styleableSetO4 = {2130969238};
   public static final int [] styleableSetP4 = {2130968686};
   public static final int [] styleableSetR4 = {16842970,16843039,16843296,16843364,2130968834,2130968908,2130969007,2130969181,2130969219,2130969288,2130969603,2130969604,2130969641,2130969642,2130969757,2130969766,2130969967};
   public static final int [] styleableSetS4 = {2130968936,2130968937,2130968938,2130968939,2130968940,2130968942,2130968943,2130968944,2130968945,2130968946};
   public static final int [] styleableSetD4Upper = {2130968924,2130968925,2130968926,2130968927,2130968928,2130968929,2130968930,2130969653,2130969656,2130969750,2130969751};
   public static final int [] styleableSetN4Upper = {16842766,16842788,16843078,16843486,16843487,2130969186,2130969187,2130969282,2130969283,2130969875,2130969876,2130969877,2130969878,2130969879,2130969883,2130969884,2130969885,2130969889,2130969921,2130969922,2130969923,2130969925};
   public static final int [] styleableSetO4Upper = {2130969719,2130969720,2130969721};
   public static final int [] styleableSetP4Upper = {16843039,2130968614,2130968633,2130968662,2130968665,2130968666,2130969050,2130969456};
   public static final int [] styleableSetY4 = {16842930,16843126,16843131,16843362,2130969591};
   public static final int [] styleableSetZ4 = {16842960,2130968915};
   /**
    * Holds the same six ids in the same order as styleableSetH, but as a separate object. ==
    * between the two is false while Arrays.equals is true, and a write to one leaves the other
    * unchanged.
    */
   public static final int [] styleableSetA5 = {16843036,16843156,16843157,16843158,16843532,16843533};
   public static final int [] styleableSetB5 = {16843161};
   public static final int [] styleableSetC5 = {2130969008};
   public static final int [] styleableSetD5 = {16843044,16843045,16843074,2130969685,2130969726,2130969768,2130969769,2130969771,2130969880,2130969881,2130969882,2130969920,2130969927,2130969928};
   /**
    * Its single id, 2130969955, sits at position 2 of styleableSetR3 and position 1 of
    * styleableSetW3.
    */
   public static final int [] styleableSetE5 = {2130969955};
   public static final int [] styleableSetF5 = {16842754,16842994,16843087};
   public static final int [] styleableSetG5 = {2130969772,2130969773,2130969774,2130969775,2130969776,2130969777,2130969778,2130969779,2130969780,2130969781,2130969782,2130969783,2130969784,2130969785,2130969786,2130969787,2130969788,2130969789,2130969790,2130969791,2130969792,2130969793,2130969795,2130969797,2130969798,2130969799};
   public static final int [] styleableSetH5 = {16842901,16842902,16842903,16842904,16842906,16842907,16843105,16843106,16843107,16843108,16843692,16844165,2130969135,2130969144,2130969805,2130969861};
   public static final int [] styleableSetV5 = {2130969856};
   /**
    * 2130969653 and 2130969656 sit at positions 57 and 58 here but at 0 and 1 in styleableSetZ3,
    * another case where one id needs a different position per array.
    */
   public static final int [] styleableSetX5 = {16842766,16842906,16843039,16843071,16843088,16843095,16843098,2130968701,2130968702,2130968703,2130968704,2130968705,2130968706,2130968707,2130968708,2130968709,2130968710,2130968711,2130968948,2130968949,2130968950,2130968951,2130968952,2130968953,2130969056,2130969057,2130969058,2130969059,2130969060,2130969061,2130969066,2130969067,2130969068,2130969069,2130969070,2130969071,2130969072,2130969076,2130969190,2130969191,2130969192,2130969193,2130969200,2130969201,2130969202,2130969203,2130969564,2130969565,2130969566,2130969567,2130969568,2130969577,2130969578,2130969579,2130969593,2130969594,2130969595,2130969653,2130969656,2130969736,2130969737,2130969738,2130969739,2130969740,2130969763,2130969764,2130969765};
   public static final int [] styleableSetL6 = {16842804,2130969062,2130969063};
   public static final int [] styleableSetP6 = {16842927,16843072,2130968738,2130968842,2130968843,2130968918,2130968919,2130968920,2130968921,2130968922,2130968923,2130969382,2130969384,2130969457,2130969465,2130969511,2130969512,2130969591,2130969758,2130969760,2130969761,2130969893,2130969897,2130969898,2130969899,2130969900,2130969901,2130969902,2130969904,2130969905};
   public static final int [] styleableSetQ6 = {16842804,16842904,16842965,16842998,16843071,16843072,16843087,2130968665};
   public static final int [] styleableSetR6 = {16843552,16843553,16843554,16843555,16843556,16843557,16843558,16843559,16843560,16843770,16843840,2130969929};
   public static final int [] styleableSetS6 = {16842960,2130968654,2130968911,2130968912,2130969045,2130969290,2130969500,2130969569,2130969734,2130969930,2130969932};
   public static final int [] styleableSetT6 = {2130968915,2130969616,2130969617,2130969618,2130969619};
   public static final int [] styleableSetU6 = {16842752,16842970,2130969555,2130969558,2130969872};
   public static final int [] styleableSetV6 = {16842964,2130968665,2130968666};
   /**
    * Its one id, 16842948, is also position 0 of styleableSetO1, styleableSetP1, styleableSetR1
    * and styleableSetN2.
    */
   public static final int [] styleableSetW6 = {16842948};
   /**
    * Like the other arrays, it is built in source order when the class is initialized. No array
    * refers to another, so reordering them changes no contents.
    */
   public static final int [] styleableSetX6 = {16842960,16842994,16842995};

}
