/*
 * Drives a farm game to check the skill cursor, training, and the rules and outcomes of a battle.
 * The tests run in name order and share the static game and beetle. Test a opens a new game, fixes
 * the random source and picks the first male. Each later test starts from the scene, stamina and
 * experience the one before it left.
 */
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BattleTest {

    static GameScreen game;
    static Beetle beetle;

    static int battleState() {
        return (Integer) Host.get(game, "battleState");
    }

    /** Starts a battle far from the clock's next healing tick, which could revive a beaten beetle. */
    static void startBattle() {
        Host.set(game, "frameTick", 1);
        Host.farmSlot(6);
        assertEquals(5, Host.get(game, "scene"));
    }

    static void waitForBattleState(int state) {
        Host.waitFor(() -> battleState() == state, 15000);
    }

    static EnemyBeetle enemy() {
        return (EnemyBeetle) Host.get(game, "enemy");
    }

    @Test
    public void a_statusSkillCursorRestsOnlyOnUnlockedSkills() {
        // steadyRandom makes every later battle face enemy type 1 with the CPU playing rock, and
        // keeps training rolls low.
        Host.startToMenu();
        game = Host.newGame();
        Host.steadyRandom();
        beetle = ((Beetle[]) Host.get(game, "males"))[0];
        Host.farmSlot(1);
        assertEquals(7, Host.get(game, "scene"));
        // With no experience the cursor cannot leave skill 0. After 100 experience, two presses
        // still end on skill 1, so the cursor stops at the last unlocked skill.
        Host.press(Host.RIGHT);
        assertEquals(0, Host.get(game, "menuCursor"));
        beetle.setExperience(100);
        Host.press(Host.RIGHT, 2);
        assertEquals(1, Host.get(game, "menuCursor"));
        Host.press(Host.SOFT2);
        assertEquals(0, Host.get(game, "scene"));
    }

    @Test
    public void b_trainingCostsStaminaAndOnlySuccessRaisesRateAndMaximum() {
        Host.farmSlot(5);
        assertEquals(4, Host.get(game, "scene"));
        SkillEffect skill = ((SkillEffect[]) Host.get(game, "skills"))[0];
        Host.press(Host.LEFT);
        // LEFT puts the cursor on skill 0. A success (phase 2) costs 20 stamina, 100 to 80, adds
        // successBonus to the rate and adds maxStaminaBonus to the maximum.
        Host.press(Host.ENTER);
        Host.waitFor(() -> (Integer) Host.get(game, "trainingPhase") == 2, 5000);
        assertEquals(100 - 20, beetle.hp);
        assertEquals(400 + (Integer) Host.get(game, "successBonus"), skill.successRate);
        assertEquals(100 + (Integer) Host.get(game, "maxStaminaBonus"), beetle.maxHp);
        int maxHp = beetle.maxHp;
        Host.waitFor(() -> (Integer) Host.get(game, "trainingPhase") == 0, 10000);

        // A rate of 1 makes the same training fail (phase 3). It still costs 20 more, 80 to 60,
        // but leaves the rate and maximum unchanged. The rate goes back to 400 at the end.
        skill.successRate = 1;
        Host.press(Host.ENTER);
        Host.waitFor(() -> (Integer) Host.get(game, "trainingPhase") == 3, 5000);
        assertEquals(100 - 40, beetle.hp);
        assertEquals(1, skill.successRate);
        assertEquals(maxHp, beetle.maxHp);
        Host.waitFor(() -> (Integer) Host.get(game, "trainingPhase") == 0, 10000);
        skill.successRate = 400;
    }

    @Test
    public void c_trainingAndBattleRefuseWithoutExperienceOrStamina() {
        // Skill 1 needs 100 experience, so training never starts and the popup's sub-text shows
        // have/need as 0/100.
        beetle.setExperience(0);
        Host.press(Host.RIGHT);
        Host.press(Host.ENTER);
        assertEquals("經驗值不足", Host.get(game, "popupText"));
        assertEquals("0/100", Host.get(game, "popupSubText"));
        assertEquals(0, Host.get(game, "trainingPhase"));
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 8000);
        Host.press(Host.LEFT);
        // 10 stamina is below skill 0's cost of 20, so training is refused. The farm's battle slot
        // then refuses too, with its own popup.
        beetle.hp = 10;
        Host.press(Host.ENTER);
        assertEquals("體力值不足", Host.get(game, "popupText"));
        // once the popup closes, a beetle that cannot pay skill 0 leaves training
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 8000);
        Host.farmSlot(6);
        assertEquals("體力值不足!", Host.get(game, "popupText"));
        assertEquals(0, Host.get(game, "scene"));
        beetle.hp = 100;
    }

    @Test
    public void d_playerStrikesFirstAfterStarAndAWinPaysTheEnemysRewards() {
        Host.waitFor(() -> !(Boolean) Host.get(game, "popupVisible"), 8000);
        int money = (Integer) Host.get(game, "money");
        startBattle();
        assertEquals(1, enemy().type);
        Host.press(Host.ENTER);
        // Hands are thrown only once stepCounter reaches 3. STAR then wins the first strike (state
        // 4), and ENTER opens skill choice (state 5).
        Host.waitFor(() -> (Integer) Host.get(game, "stepCounter") == 3, 8000);
        Host.press(Host.STAR);
        waitForBattleState(4);
        Host.press(Host.ENTER);
        assertEquals(5, battleState());
        EnemyBeetle enemy = enemy();
        // Energy of 21 is no more than 70% of any damage from 30 to 39, so it must end at 0. For
        // damage 35, hp loses 35*3/10 = 10, 150 to 140, and defence loses 80/5 = 16, down to 134.
        enemy.energy = 21;
        Host.press(Host.LEFT, 2);
        Host.press(Host.ENTER);
        waitForBattleState(11);
        // skill 0 deals 30 + 0 attack + a bonus under 10: 30% to hp, 70% to energy
        int damage = (Integer) Host.get(game, "damage");
        assertTrue(damage >= 30 && damage < 40);
        assertEquals(150 - damage * 3 / 10, enemy.hp);
        assertEquals(0, enemy.energy);
        assertEquals(150 - 80 / 5, enemy.defense);
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 15000);
        // The win pays 75 money and 15 experience, up from the 0 that test c left.
        assertEquals(money + 75, Host.get(game, "money"));
        assertEquals(15, beetle.experience);
    }

    @Test
    public void e_enemyStrikesFirstAndADefeatCostsTenExperience() {
        beetle.hp = 100;
        beetle.energy = 40;
        startBattle();
        Host.press(Host.ENTER);
        Host.waitFor(() -> (Integer) Host.get(game, "stepCounter") == 3, 8000);
        // Key 1 against the steady rock gives rpsResult 0, after which the enemy attacks first
        // (state 12).
        Host.press(Host.NUM_0 + 1);
        assertEquals(0, Host.get(game, "rpsResult"));
        EnemyBeetle enemy = enemy();
        waitForBattleState(12);
        // the enemy's skill deals 70 + a bonus under 10 (at least 49 to life) and costs it 45
        int damage = (Integer) Host.get(game, "damage");
        assertEquals(100 - damage * 3 / 10, beetle.hp);
        assertEquals(0, beetle.energy);
        assertEquals(100 - 105 / 5, beetle.defense);
        // The enemy pays 45 of its own hp for its skill, and the defeat takes 10 of the 15
        // experience, leaving 5.
        assertEquals(150 - 45, enemy.hp);
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 15000);
        assertEquals(5, beetle.experience);
        beetle.energy = 100;
    }

    @Test
    public void f_surrenderCostsTenExperienceDownToZero() {
        startBattle();
        Host.press(Host.RIGHT);
        Host.press(Host.ENTER);
        // RIGHT then ENTER surrenders (state 10). Taking 10 from 5 experience stops at 0 rather
        // than going negative.
        assertEquals(10, battleState());
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 8000);
        assertEquals(0, beetle.experience);
    }

    @Test
    public void g_bothUnableToPayASkillIsADraw() {
        beetle.hp = 100;
        beetle.setExperience(7);
        startBattle();
        Host.press(Host.ENTER);
        Host.waitFor(() -> (Integer) Host.get(game, "stepCounter") == 3, 8000);
        // Both sides drop to 10 hp after the countdown, too little for any skill. The battle ends
        // in state 13 with experience and hp untouched.
        enemy().hp = 10;
        beetle.hp = 10;
        Host.press(Host.NUM_0 + 1);
        waitForBattleState(13);
        Host.waitFor(() -> (Integer) Host.get(game, "scene") == 0, 8000);
        assertEquals(7, beetle.experience);
        assertEquals(10, beetle.hp);
    }
}
